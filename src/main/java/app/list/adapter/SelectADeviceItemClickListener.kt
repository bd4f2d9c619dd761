/*
 * Toggles a single selection: tapping the selected device clears the selection to emptyDevice, and
 * tapping another device selects it.
 */
package app.list.adapter

import android.view.View
import app.gateway.DeviceInfo

internal class SelectADeviceItemClickListener(
    private val adapter:SelectADeviceAdapter,
    private val device: DeviceInfo
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.selectedDevice = if (adapter.selectedDevice.deviceInfoIndex == device.deviceInfoIndex) {
            adapter.emptyDevice
        } else {
            device
        }
        //回调onSelectADeviceListener接口定义的onGroup函数
        adapter.onSelectADeviceListener.onGroup(adapter.selectedDevice)
        // Rebinds all rows so that the previously checked box clears.
        adapter.notifyDataSetChanged()
    }
}
