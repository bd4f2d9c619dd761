/*
 * Handles toggling the DALI address switch. It reads the address field and rejects anything
 * outside 1..64 with a range toast. For a valid address it sets the on/off label and passes the
 * gateway, the address, the channel held in pollCounter and the switch state to
 * settings.applyRange.
 */
package app.gateway.ui

import android.text.TextUtils
import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.GatewayDeleteDaliActivity
import com.soldavel.lms.view.IOSSwitch

internal class DaliAddressSwitchListener(private val activity: GatewayDeleteDaliActivity) : IOSSwitch.OnSwitchStateChangeListener {

    override fun onStateChanged(isChecked: Boolean) {
        // An empty field is refused before parsing; text that does not parse is refused by the
        // range check. Both refusals show the same 1..64 toast.
        if (TextUtils.isEmpty(activity.ui.enterDaliAddressET.text.toString())) {
            activity.showShortToast(
                activity,
                String.format(
                    activity.getString(R.string.rangeMustBetween), 1, 64
                )
            )
            return
        }
        // Trimming happens only here, so " 7 " passes as 7. A field of spaces passes the emptiness
        // check above, then trims to nothing and becomes 0.
        val address = activity.ui.enterDaliAddressET.text.toString().trim().toIntOrNull() ?: 0
        if (address in 1..64) {
            if (isChecked) {
                activity.ui.daliOnOffTv.text = activity.getString(R.string.search_code_switch_on)
            } else {
                activity.ui.daliOnOffTv.text = activity.getString(R.string.search_code_switch_off)
            }
            // pollCounter is the channel set to 1 or 2 by the dialog in DaliChannelSelectListener.
            activity.settings.applyRange(activity.gateway, address, activity.pollCounter, isChecked)
        } else {
            activity.showShortToast(
                activity,
                String.format(activity.getString(R.string.rangeMustBetween), 1, 64)
            )
        }
    }
}
