package app.gateway.ui

import android.view.View
import com.soldavel.lms.activity.Gateway.GatewayInfoActivity

/**
 * Deletes the (offline) gateway shown on the info screen from the database and closes the screen.
 */
class DeleteGatewayListener(private val activity: GatewayInfoActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.settings.deleteGateway(activity.gateway)
        activity.finish()
    }
}
