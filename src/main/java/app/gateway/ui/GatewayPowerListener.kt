/*
 * Saves the gateway power value. It checks the field against the bounds 10 and 2550 and shows
 * progress. After a one-second delay it sends the value through deviceStore.setGroupFlags.
 */
package app.gateway.ui

import android.view.View
import com.soldavel.lms.activity.Gateway.GatewaySettingActivity

internal class GatewayPowerListener(private val activity: GatewaySettingActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val input = activity.ui.gatewayPowerET.text.toString()
        // A true result from validateInput ends the click before any save starts.
        if (activity.validateInput(
                input,
                activity.ui.gatewayPowerTipTv, 10, 2550, true
            )
        ) {
            return
        }
        activity.isWaitSaveResponse = true
        activity.showSettingProgress()
        activity.handler.postDelayed(object : Runnable {
            override fun run() {
                // The field is read again when the delayed call runs, not at click time.
                activity.settings.deviceStore.setGroupFlags(activity.gateway, activity.ui.gatewayPowerET.text.toString().toInt())
            }
        }, 1000L)
    }
}
