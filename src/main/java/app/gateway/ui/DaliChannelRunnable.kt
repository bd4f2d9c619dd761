/*
 * Runnable that shows the channel's delete-failure text on the progress dialog, if the activity
 * holds one, then calls deviceStore.hasMember. Any channel other than 1 gets the channel 2 text.
 */
package app.gateway.ui

import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.GatewayDeleteDaliActivity

internal class DaliChannelRunnable(private val activity: GatewayDeleteDaliActivity, private val channel: Int) : Runnable {
    override fun run() {
        activity.progressDialog?.setTip(
            activity.getString(
                if (channel == 1) R.string.gateway_delete_lamp_1_fail else R.string.gateway_delete_lamp_2_fail
            )
        )
        activity.settings.deviceStore.hasMember(activity.gateway, channel)
    }
}
