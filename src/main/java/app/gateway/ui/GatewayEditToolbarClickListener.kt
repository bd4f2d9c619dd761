package app.gateway.ui

import android.view.View
import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.GatewayEditActivity

/**
 * The gateway edit toolbar: id 0 is back, id 1 is done (sends a changed name to the gateway, unless
 * another gateway already has it).
 */
class GatewayEditToolbarClickListener(private val id: Int, private val activity: GatewayEditActivity) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (id) {
            0 -> activity.finish()
            1 -> {
                val name = activity.ui.input.text.toString().trim()
                if (name.isEmpty() || name == activity.gatewayNameText) {
                    activity.finish()
                } else if (activity.settings.deviceStore.renameGatewayIfNameFree(activity.getGateway(), name)) {
                    activity.gatewayNameText = name
                    activity.finish()
                } else {
                    activity.showContentDialog(activity.getString(R.string.existed))
                }
            }
        }
    }
}
