/*
 * Handles a chosen gateway according to the activity's mode. Group mode posts the gateway as an
 * event and closes. Backup mode, when a source gateway is set, chains three confirm dialogs ending
 * in replaceGateway. Any other mode opens the next search screen with the gateway and closes.
 */
package app.gateway.ui

import android.content.Intent
import app.gateway.Gateway
import app.listener.GatewayListener
import app.ui.control.ChannelListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Device.SearchDevicesActivity
import com.soldavel.lms.activity.Device.SelectSearchModeActivity
import com.soldavel.lms.activity.Gateway.SelectGatewayActivity

class SelectGatewayResultListener(
    private val activity: SelectGatewayActivity,
) : GatewayListener {
    override fun onGateway(gateway: Gateway) {
        when {
            activity.groupMode -> {
                activity.postEvent(gateway)
                activity.finish()
            }
            // groupMode is checked first, so it wins when both flags are set; with no
            // sourceGateway nothing happens.
            activity.gatewayBackup -> {
                if (activity.sourceGateway != null) {
                    activity.showMessageDialog(
                        activity.getString(R.string.gatewayDataCopyIsDone),
                        true,
                        OfflineWarnCallback(gateway)
                    )
                }
            }
            else -> {
                // DALI gateways go to search-mode selection, and all others go straight to device
                // search with SearchDeviceMode 0.
                val intent = if (gateway.isDaliGateway) {
                    Intent(
                        activity,
                        SelectSearchModeActivity::class.java
                    )
                } else {
                    Intent(activity, SearchDevicesActivity::class.java)
                }
                if (!gateway.isDaliGateway) {
                    intent.putExtra("SearchDeviceMode", 0)
                }
                intent.putExtra("Gateway", gateway)
                activity.startActivity(intent)
                activity.finish()
            }
        }
    }

    /**
     * Unlike SelectGatewayOfflineCallback, neither dialog here overrides onCancel.
     */
    inner class OfflineWarnCallback(
        private val gateway: Gateway,
    ) : ChannelListener() {
        override fun onConfirm() {
            activity.showMessageDialog(
                activity.getString(R.string.deviceOffLineWarn),
                true,
                CopyDataWarnCallback()
            )
        }

        inner class CopyDataWarnCallback : ChannelListener() {
            override fun onConfirm() {
                activity.backupCallback = activity.BackupCallback()
                activity.showLoadingDialog(
                    activity.getString(R.string.warning),
                    activity.backupCallback!!
                )
                // The chosen gateway is passed first, in place of targetGateway; sourceGateway was
                // checked at the first dialog but is read again here.
                activity.settings.replaceGateway(gateway, activity.sourceGateway!!)
            }
        }
    }
}
