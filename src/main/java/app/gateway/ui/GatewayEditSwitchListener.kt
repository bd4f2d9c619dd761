/*
 * Vibrates and updates the broadcast text on every switch change, but writes the group-active
 * state to the device store only when fromUser is true.
 */
package app.gateway.ui

import com.soldavel.lms.activity.Gateway.GatewayEditActivity
import com.soldavel.lms.view.FixIOSSwitch

class GatewayEditSwitchListener(
    private val activity: GatewayEditActivity,
) : FixIOSSwitch.OnCheckChangeListener {
    override fun onCheckChanged(isChecked: Boolean, fromUser: Boolean) {
        activity.vibrate()
        activity.updateBroadcastText(isChecked)
        if (fromUser) {
            activity.settings.deviceStore.setGroupActive(activity.getGateway(), isChecked)
        }
    }
}
