/*
 * Handles the send-address button. It checks that the DALI address field holds 1..64 and shows a
 * range toast otherwise. For a valid address it asks for confirmation before calling
 * settings.isInRange.
 */
package app.gateway.ui

import android.text.TextUtils
import android.view.View
import app.ui.control.ChannelListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.GatewayDeleteDaliActivity

internal class DaliSendAddressListener(private val activity: GatewayDeleteDaliActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Only truly empty text is caught here. A field of spaces passes, then trims to nothing
        // and gives null below.
        if (TextUtils.isEmpty(activity.ui.enterDaliAddressET.text.toString())) {
            activity.showShortToast(
                activity,
                String.format(
                    activity.getString(R.string.rangeMustBetween), 1, 64
                )
            )
            return
        }
        // Unlike DaliAddressSwitchListener, unparsable text stays null here and fails the null
        // check. For example, "12a" gives null, while "70" parses but fails the range check.
        val address = activity.ui.enterDaliAddressET.text.toString().trim().toIntOrNull()
        if (address != null && address in 1..64) {
            // The message embeds the address. isInRange runs only from onConfirm, with the channel
            // taken from pollCounter.
            activity.showMessageDialog(activity.getString(R.string.gateway_find_lamp_info, address), false, object : ChannelListener() {
                override fun onConfirm() {
                    activity.settings.isInRange(activity.gateway, address, activity.pollCounter)
                }
            })
        } else {
            activity.showShortToast(
                activity,
                String.format(activity.getString(R.string.rangeMustBetween), 1, 64)
            )
        }
    }
}
