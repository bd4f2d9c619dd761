/*
 * Passes every switch change to onPowerChanged whether or not the user made it, since fromUser is
 * ignored.
 */
package app.ui.control

import com.soldavel.lms.view.FixIOSSwitch

class SingleSwitchListener(private val panel: SingleLightPanel) : FixIOSSwitch.OnCheckChangeListener {
    override fun onCheckChanged(checked: Boolean, fromUser: Boolean) {
        panel.onPowerChanged(checked)
    }
}
