/*
 * Shows the upload-devices hint in a confirmation dialog whose confirm action hands the gateway to
 * deviceStore.copyGroup.
 */
package app.gateway.ui

import android.view.View
import app.ui.control.ChannelListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.GatewaySettingActivity

internal class GatewayUploadDevicesListener(private val activity: GatewaySettingActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // copyGroup runs from the dialog's onConfirm callback, not on the click itself.
        activity.showMessageDialog(activity.getString(R.string.gatewayUploadDevicesHint), true, object : ChannelListener() {

            override fun onConfirm() {
                activity.settings.deviceStore.copyGroup(activity.gateway)
            }
        })
    }
}
