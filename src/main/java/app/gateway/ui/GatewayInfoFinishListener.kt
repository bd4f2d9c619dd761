/*
 * Click listener that closes the gateway info screen by finishing the activity it was given.
 */
package app.gateway.ui

import android.view.View
import com.soldavel.lms.activity.Gateway.GatewayInfoActivity

class GatewayInfoFinishListener(private val activity: GatewayInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
