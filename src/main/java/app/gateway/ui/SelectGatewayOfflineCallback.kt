/*
 * Asks for two confirmations before replacing a gateway. Cancelling either dialog finishes the
 * activity. Confirming the first shows the offline warning, and confirming that shows a loading
 * dialog with a fresh BackupCallback and calls replaceGateway with targetGateway and
 * sourceGateway.
 */
package app.gateway.ui

import app.ui.control.ChannelListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.SelectGatewayActivity

class SelectGatewayOfflineCallback(
    private val activity: SelectGatewayActivity,
) : ChannelListener() {
    override fun onCancel() {
        activity.finish()
    }

    override fun onConfirm() {
        activity.showMessageDialog(
            activity.getString(R.string.deviceOffLineWarn),
            true,
            object : ChannelListener() {
                override fun onCancel() {
                    activity.finish()
                }

                override fun onConfirm() {
                    // The callback is stored before replaceGateway starts, and both gateways must
                    // be set or the !! throws.
                    activity.backupCallback = activity.BackupCallback()
                    activity.showLoadingDialog(
                        activity.getString(R.string.warning),
                        activity.backupCallback!!
                    )
                    activity.settings.replaceGateway(activity.targetGateway!!, activity.sourceGateway!!)
                }
            }
        )
    }
}
