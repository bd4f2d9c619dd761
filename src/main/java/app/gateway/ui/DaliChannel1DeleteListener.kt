/*
 * Confirms deleting channel 1 lamps, then stores 1 in deleteCounter and opens the delete dialog.
 */
package app.gateway.ui

import android.view.View
import app.ui.control.ChannelListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.GatewayDeleteDaliActivity

internal class DaliChannel1DeleteListener(private val activity: GatewayDeleteDaliActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.showMessageDialog(activity.getString(R.string.gateway_delete_lamp_tip_one), false, object : ChannelListener() {
            override fun onConfirm() {
                // DaliCountdownTask reads deleteCounter as the channel on every tick, so it must
                // hold the chosen channel.
                activity.deleteCounter = 1
                activity.showDeleteDialog(1)
            }
        })
    }
}
