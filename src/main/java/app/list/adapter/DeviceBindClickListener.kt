/*
 * Passes the device captured when the row was bound to the adapter's onBindDeviceClickListener
 * when that row is clicked. That lateinit listener must already be set.
 */
package app.list.adapter

import android.view.View
import app.device.model.DeviceInfo

/**
 * device bind adapter clickListener
 **/
internal class DeviceBindClickListener (private val adapter: BindingDeviceAdapter, private val device: DeviceInfo) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onBindDeviceClickListener.onDeviceState(device)
    }
}
