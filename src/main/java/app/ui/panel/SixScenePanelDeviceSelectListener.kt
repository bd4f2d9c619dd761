/*
 * Records each device reported through onGroup as the picker's selectedDevice, which the result
 * and send click listeners later read.
 */
package app.ui.panel

import app.gateway.DeviceInfo
import app.listener.GroupListener
import com.soldavel.lms.activity.Bind.SixScenePanelSelectDeviceActivity

class SixScenePanelDeviceSelectListener(private val activity: SixScenePanelSelectDeviceActivity) : GroupListener {

    override fun onGroup(device: DeviceInfo) {
        activity.selectedDevice = device
    }
}
