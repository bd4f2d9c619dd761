/*
 * Shows the off-state settings layout while the switch is on, and removes it while the switch is
 * off.
 */
package app.group.ui

import android.view.View
import com.soldavel.lms.activity.Group.GroupSettingParamsActivity
import com.soldavel.lms.view.IOSSwitch

class OffStateSwitchListener(val host: GroupSettingParamsActivity) : IOSSwitch.OnSwitchStateChangeListener {
    override fun onStateChanged(value: Boolean) {
        if (value) {
            host.ui.groupSaveDeviceOffStateLayout.visibility = View.VISIBLE
        } else {
            // GONE, not INVISIBLE, so the hidden layout takes up no space.
            host.ui.groupSaveDeviceOffStateLayout.visibility = View.GONE
        }
    }
}
