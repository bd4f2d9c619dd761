/*
 * Flips the device's isChecked, repaints its row and reports the device to
 * onSelectDeviceListenerNew.
 */
package app.list.adapter

import android.view.View
import app.gateway.DeviceInfo
import app.scene.holder.CheckableDeviceViewHolder

internal class SelectDeviceItemClickListener(
    private val adapter: SelectDeviceAdapter,
    private val device: DeviceInfo,
    private val viewHolder: CheckableDeviceViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {

        device.isChecked = !device.isChecked
        adapter.updateItemState(viewHolder, device)
        // The same method is called for both checking and unchecking; the receiver must read
        // isChecked to tell which happened.
        adapter.onSelectDeviceListenerNew.onGroupRemoved(device)
    }

}
