/*
 * Copies the switch's new on/off state into the bound ScheduleInfo and reports the changed item to
 * the fragment's listener, if one is set.
 */
package app.scene.device

import app.device.model.ScheduleInfo
import com.soldavel.lms.view.FixIOSSwitch

class DeviceScheduleSwitchListener(
    private val outer: SceneItemListFragment.SceneItemAdapter,
    private val device: ScheduleInfo
) : FixIOSSwitch.OnCheckChangeListener {

    override fun onCheckChanged(scheduleOnOff: Boolean, fromUser: Boolean) {
        // fromUser is ignored, so changes made in code are reported too.
        device.scheduleOnOff = scheduleOnOff
        outer.fragment.listener?.onDeviceUpdated(device)
    }
}
