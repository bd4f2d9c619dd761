/*
 * Click listener that finishes the gateway IP setting activity, closing the screen.
 */
package app.gateway.ui

import android.view.View
import com.soldavel.lms.activity.Gateway.GatewaySettingIpActivity

internal class GatewayIpFinishListener(private val activity: GatewaySettingIpActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.finish()
    }
}
