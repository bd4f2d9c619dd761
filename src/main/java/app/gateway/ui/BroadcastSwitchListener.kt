package app.gateway.ui

import com.soldavel.lms.activity.Gateway.GatewayInfoActivity
import com.soldavel.lms.view.FixIOSSwitch

/**
 * The info screen's broadcast switch: a user toggle writes the gateway's broadcast state, as on the
 * edit screen.
 */
class BroadcastSwitchListener(
    private val activity: GatewayInfoActivity,
) : FixIOSSwitch.OnCheckChangeListener {
    override fun onCheckChanged(isChecked: Boolean, fromUser: Boolean) {
        if (fromUser) {
            activity.settings.deviceStore.setGroupActive(activity.gateway, isChecked)
        }
    }
}
