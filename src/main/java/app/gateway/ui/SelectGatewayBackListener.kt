package app.gateway.ui

import android.view.View
import com.soldavel.lms.activity.Gateway.SelectGatewayActivity

/**
 * Back button of the select-gateway screen: closes it without choosing.
 */
class SelectGatewayBackListener(private val activity: SelectGatewayActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
