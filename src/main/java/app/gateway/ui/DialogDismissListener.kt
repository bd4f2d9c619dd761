/*
 * Click listener that dismisses the setting activity's progress dialog, if the activity holds one.
 */
package app.gateway.ui

import android.view.View
import com.soldavel.lms.activity.Gateway.GatewaySettingActivity

internal class DialogDismissListener(private val activity: GatewaySettingActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.progressDialog?.dismiss()
    }
}
