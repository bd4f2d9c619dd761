/*
 * Click listener that closes the gateway list screen by finishing its activity.
 */
package app.gateway.ui

import android.view.View
import com.soldavel.lms.activity.Gateway.GatewayListActivity

class GatewayListFinishListener(private val activity: GatewayListActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
