/*
 * TipDialog whose dismissal also stops the countdown: it cancels the given task, then cancels and
 * clears the activity's timer.
 */
package app.gateway.ui

import com.soldavel.lms.activity.Gateway.GatewayDeleteDaliActivity
import app.ui.control.TipDialog

internal class DaliCountdownAdapter(private val activity: GatewayDeleteDaliActivity, private val countdownTask: DaliDeleteTimerTask) : TipDialog() {

    override fun dismiss() {
        super.dismiss()
        countdownTask.cancel()
        activity.timer?.cancel()
        activity.timer = null
    }
}
