/*
 * Shows devices as rows, and position 0 is always an all-devices entry; each row gets a click
 * listener built at bind time. A tap on row 0 goes through AllDeviceClickListener to
 * onAllDeviceClickListener. Any other tap goes through DeviceItemClickListener2 to
 * deviceClickListener.onGroup with that row's DeviceInfo. Both callbacks must be set with the
 * setters before the first tap.
 */
package app.list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.gateway.DeviceInfo
import app.scene.holder.BelongGatewayViewHolder
import app.listener.GroupListener
import com.soldavel.lms.R

/**
 * 所有设备
 */

class DeviceAdapter(
    private val context: Context,
    var devices: List<DeviceInfo>
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    /**
     * Reading this before setOnAllDeviceClickListener has run throws
     * UninitializedPropertyAccessException, so a tap on the all-devices row fails until it is set.
     */
    internal lateinit var onAllDeviceClickListener: OnAllDeviceClickListener
    internal lateinit var deviceClickListener: GroupListener

    override fun getItemCount(): Int {
        return devices?.size ?: 0
    }
    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as BelongGatewayViewHolder
        // Row 0 never reads devices[0]. With three devices, positions 1 and 2 show devices[1] and
        // devices[2].
        if (position == 0) {
            viewHolder.deviceName.text = context.getString(R.string.all_device)
            viewHolder.deviceImage.setImageResource(R.mipmap.ic_device_all)
            viewHolder.deviceLayout.setOnClickListener(AllDeviceClickListener(this))
            return
        }
        val deviceInfo = devices!![position]

        val name = deviceInfo.getDisplayName(context)

        viewHolder.deviceName.text = name
        viewHolder.deviceImage.setImageResource(deviceInfo.displayImage)
        viewHolder.deviceLayout.setOnClickListener(DeviceItemClickListener2(this, deviceInfo))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_device, parent, false);
        return BelongGatewayViewHolder(view)
    }

    fun setOnAllDeviceClickListener(onAllDeviceClickListener: OnAllDeviceClickListener) {
        this.onAllDeviceClickListener = onAllDeviceClickListener
    }

    fun setOnClickListener(deviceClickListener: GroupListener) {
        this.deviceClickListener = deviceClickListener
    }

    interface OnAllDeviceClickListener {
        fun onClick()
    }
}
