package app.gateway.ui

import android.app.AlertDialog
import android.view.View
import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.GatewayEditActivity

/**
 * Offers the ZigBee channels 11 to 26 (GatewayEditActivity.channelNumbers) and sends the chosen one
 * to the gateway; the GatewayRef event that answers closes the loading dialog.
 */
class ChannelPickListener(private val activity: GatewayEditActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val channels = GatewayEditActivity.channelNumbers
        AlertDialog.Builder(activity)
            .setTitle(R.string.channel)
            .setItems(channels.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                activity.isSettingChannel = true
                activity.showLoadingDialog()
                activity.settings.deviceStore.setGroupPriority(activity.getGateway(), channels[which].toInt())
            }
            .show()
    }
}
