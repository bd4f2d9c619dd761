package app.gateway.ui

import android.view.View
import com.soldavel.lms.activity.Gateway.GatewayEditActivity

/**
 * Closes the gateway edit screen's loading dialog when it is tapped; nothing else changes.
 */
internal class DialogDismissListener2(private val activity: GatewayEditActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.progressDialog?.dismiss()
    }
}
