/*
 * Drives the lamp-delete countdown as a TimerTask whose tick count lives in a shared IntRef,
 * incremented at the end of every run. Each tick updates the progress tip on the UI thread and
 * makes one settings call for the deleteCounter channel. Tick 66 also tears down the timer and the
 * progress dialog.
 */
package app.gateway.ui

import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.GatewayDeleteDaliActivity
import java.util.TimerTask
import kotlin.jvm.internal.Ref

internal class DaliCountdownTask(private val activity: GatewayDeleteDaliActivity, private val countdown: Ref.IntRef) : TimerTask() {

    override fun run() {
        activity.runOnUiThread(object : Runnable {

            override fun run() {
                // The posted runnable reads the count when it runs, which can be after the
                // increment at the end of run().
                val time = countdown.element
                if (time > 1) {
                    activity.progressDialog?.setTip(activity.getString(R.string.gateway_delete_lamp_tip, time - 1))
                }
            }
        })

        // Tick 1 sends the off command to address 128, ticks 2..66 delete address (tick - 1)
        if (countdown.element in 2..66) {
            activity.settings.isInRange(activity.gateway, countdown.element - 1, activity.deleteCounter)
        } else if (countdown.element == 1) {
            activity.settings.applyRange(activity.gateway, 128, activity.deleteCounter, false)
        }

        // At tick 66 the isInRange call for address 65 runs first, and the address 128 off call is
        // sent again after teardown.
        if (countdown.element == 66) {
            cancel()
            activity.timer?.cancel()
            activity.timer = null
            activity.progressDialog?.dismiss()
            activity.progressDialog = null
            activity.settings.applyRange(activity.gateway, 128, activity.deleteCounter, false)
        }

        countdown.element++
    }
}
