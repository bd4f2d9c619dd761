/*
 * Click listener that finishes the gateway setting activity, closing the screen.
 */
package app.gateway.ui

import android.view.View
import com.soldavel.lms.activity.Gateway.GatewaySettingActivity

internal class GatewaySettingFinishListener(private val activity: GatewaySettingActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.finish()
    }
}
