/*
 * Routes a gateway tapped in the gateway list to a screen. A remote or offline gateway opens
 * GatewayInfoActivity, and any other opens GatewayEditActivity.
 */
package app.gateway.ui

import android.content.Intent
import app.gateway.Gateway
import app.listener.GatewayListener
import com.soldavel.lms.activity.Gateway.GatewayEditActivity
import com.soldavel.lms.activity.Gateway.GatewayInfoActivity
import com.soldavel.lms.activity.Gateway.GatewayListActivity

class GatewayItemClickListener(private val activity: GatewayListActivity) : GatewayListener {
    override fun onGateway(gateway: Gateway) {
        val intent: Intent = if (gateway.isRemote || gateway.isOffline) {
            Intent(activity, GatewayInfoActivity::class.java)
        } else {
            Intent(activity, GatewayEditActivity::class.java)
        }
        // The marker extra is added only in detail view mode. Either way the gateway itself is
        // attached under "Gateway".
        if (activity.isDetailView) {
            intent.putExtra("ViewGatewayDetail", "ViewGatewayDetail")
        }
        intent.putExtra("Gateway", gateway)
        activity.startActivity(intent)
    }
}
