/*
 * When clicked, closes the activity's progress dialog, and does nothing if none is set.
 */
package app.gateway.ui

import com.soldavel.lms.activity.Gateway.GatewaySettingIpActivity

class GatewaySettingIpDismissListener(
    private val activity: GatewaySettingIpActivity,
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        activity.progressDialog?.dismiss()
    }
}
