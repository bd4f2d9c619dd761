/*
 * Steps a shared counter once per timer tick: it shows the count in the progress dialog tip on the
 * UI thread, calls applyRange for counts up to 64, and at 65 stops both timers and dismisses the
 * dialog.
 */
package app.gateway.ui

import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.GatewayDeleteDaliActivity
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class DaliDeleteTimerTask(
    private val activity: GatewayDeleteDaliActivity,
    private val copyMode: Boolean,
    private val counter: Ref.IntRef,
) : TimerTask() {
    override fun run() {
        activity.runOnUiThread(
            Runnable {
                activity.progressDialog?.setTip(
                    if (copyMode) {
                        activity.getString(R.string.copy_scene) + " " + counter.element
                    } else {
                        activity.getString(
                            R.string.delete_scene
                        ) + " " + counter.element
                    }
                )
            }
        )
        if (counter.element <= 64) {
            activity.settings.applyRange(
                activity.gateway,
                counter.element,
                activity.pollCounter,
                copyMode
            )
        }
        // On the 65 tick no range is applied; only the cleanup runs.
        if (counter.element == 65) {
            cancel()
            activity.timer?.cancel()
            activity.timer = null
            activity.progressDialog?.dismiss()
            activity.progressDialog = null
        }
        counter.element++
    }
}
