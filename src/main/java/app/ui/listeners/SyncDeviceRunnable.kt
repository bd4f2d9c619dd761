/*
 * Runnable that calls confirm on the activity's device through deviceControl when run.
 */
package app.ui.listeners

import com.soldavel.lms.activity.Device.DeviceSettingParamsActivity

class SyncDeviceRunnable(private val activity: DeviceSettingParamsActivity) : Runnable {

    override fun run() {
        activity.settings.deviceControl.confirm(activity.device)
    }
}
