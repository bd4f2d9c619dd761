package app.gateway.ui

import android.view.View
import com.soldavel.lms.activity.Gateway.GatewayEditActivity

/**
 * Sends the channel and PAN ID stored in the database for this gateway back to the gateway, as the
 * edit screen's mismatch dialog does.
 */
class PanIdChannelListener(private val activity: GatewayEditActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val gateway = activity.getGateway()
        val info = activity.settings.routeResolver.getGateway(gateway.gatewayInfoIndex) ?: return
        activity.isSettingChannel = true
        activity.showLoadingDialog()
        activity.settings.deviceStore.setRange(gateway, info.gatewayChannel, info.gatewayPanID)
    }
}
