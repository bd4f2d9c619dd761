/*
 * Forwards the switch's checked state to the device store as the gateway's on/off state; the
 * callback's second flag is ignored.
 */
package app.gateway.ui

import com.soldavel.lms.activity.Gateway.GatewaySettingActivity
import com.soldavel.lms.view.FixIOSSwitch

class GatewaySwitchChangeListener(private val activity: GatewaySettingActivity) : FixIOSSwitch.OnCheckChangeListener {
    override fun onCheckChanged(isChecked: Boolean, b: Boolean) {
        activity.settings.deviceStore.setGroupOn(activity.gateway, isChecked)
    }
}
