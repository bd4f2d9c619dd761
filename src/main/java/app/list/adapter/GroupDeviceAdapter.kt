/*
 * Lists group devices; each row shows the display name, image, owning gateway name and member
 * count from its DeviceInfo. Taps go through GroupDeviceItemClickListener to
 * deviceClickListener.onGroup, which must be assigned with setOnClickListener before the first
 * tap.
 */
package app.list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.gateway.DeviceInfo
import app.scene.holder.GroupViewHolder
import app.listener.GroupListener
import com.soldavel.lms.R

/**
 * 设备
 */

class GroupDeviceAdapter(
    private val context: Context,
    var devices: List<DeviceInfo>
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    internal lateinit var deviceClickListener: GroupListener

    override fun getItemCount(): Int {
        return devices?.size ?: 0
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as GroupViewHolder
        // Unlike DeviceAdapter, every position maps straight to devices[position], with no
        // reserved first row.
        val deviceInfo = devices!![position]
        val deviceName = deviceInfo.getDisplayName(context)

        viewHolder.groupName.text = deviceName
        viewHolder.groupImage.setImageResource(deviceInfo.displayImage)
        viewHolder.belongGatewayNameTv.text = deviceInfo.belongGatewayName
        // groupHasDeviceNumber is shown as bare digits with no label; for example, 4 becomes "4".
        viewHolder.groupDeviceNumberTv.text = deviceInfo.groupHasDeviceNumber.toString()
        // Rebuilt on each bind so that recycled rows report their current device.
        viewHolder.groupLayout.setOnClickListener(GroupDeviceItemClickListener(this, viewHolder, deviceInfo))


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_group, parent, false);
        return GroupViewHolder(view)
    }

    fun setOnClickListener(deviceClickListener: GroupListener) {
        this.deviceClickListener = deviceClickListener
    }
}
