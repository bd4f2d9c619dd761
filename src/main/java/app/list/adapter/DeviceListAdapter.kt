/*
 * Shows gateway devices by display name and image, optionally with the name of the gateway each
 * one belongs to. In editable mode, row clicks go through DeviceItemClickListener to
 * deviceClickListener's onGroup. Both flags are set at construction and read on every bind.
 */
package app.list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soldavel.lms.R
import app.gateway.DeviceInfo
import app.listener.GroupListener
import app.scene.holder.BelongGatewayViewHolder

/**
 * scene queue devices list data adapter
 **/
class DeviceListAdapter (private val context: Context, var devices: List<DeviceInfo>, private var showBelongGateway:Boolean, private val showActions:Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This must be set with setOnClickListener before a row click whenever showActions is true.
     * With showActions false no click listener is attached, so it is never read.
     */
    lateinit var deviceClickListener: GroupListener // 设备 列表 组显示 clickListener

    override fun getItemCount(): Int {
        return devices.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val devicesHolder: BelongGatewayViewHolder = holder as BelongGatewayViewHolder
        val device = devices[position]
        val displayName = device.getDisplayName(context)

        devicesHolder.deviceName.text = displayName
        devicesHolder.deviceImage.setImageResource(device.displayImage)
        // Only the true case changes the gateway views. When the flag is false, they keep whatever
        // visibility the layout or a recycled row gave them.
        if (showBelongGateway) {
            devicesHolder.belongGatewayName.visibility = View.VISIBLE
            devicesHolder.belongGatewayNameTv.visibility = View.VISIBLE
            devicesHolder.belongGatewayNameTv.text = device.belongGatewayName
        }

        // In editable mode a new DeviceItemClickListener is attached on every bind, replacing the
        // one from the holder's previous item.
        if (showActions) { // 可编辑
            devicesHolder.deviceLayout.setOnClickListener(DeviceItemClickListener(this, devicesHolder, device))
        }
        else { // 只读  不可编辑
            // In read-only mode no click listener is attached, and deviceRightIv is hidden.
            devicesHolder.deviceRightIv.visibility = View.GONE;
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dev_item_check_with_tick, parent, false)
        return BelongGatewayViewHolder(view)
    }

    fun setOnClickListener(deviceClickListener: GroupListener) {
        this.deviceClickListener = deviceClickListener
    }
}
