/*
 * Asks for confirmation before passing the edited account to the settings store, and refuses
 * outright while the account's gateway is online remotely. On confirm it shows a loading dialog
 * that wraps a MessageDialog holding the completion, success and failure texts. One second later
 * it calls storeEntry with the account.
 */
package app.account.listener

import android.view.View
import com.soldavel.lms.R
import com.soldavel.lms.activity.Account.AccountEditActivity
import app.ui.control.ChannelListener
import app.ui.dialog.MessageDialog

class DeleteAccountClickListener(private val activity: AccountEditActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A remote-online gateway blocks the change entirely; only a content dialog is shown.
        if (activity.account.isGatewayRemoteOnline) {
            activity.showContentDialog(activity.getString(R.string.canNotModifyDeviceInRemoteMode))
        } else {
            activity.showMessageDialog(
                activity.getString(R.string.areYouSureToDeleteAccount),
                true,
                object : ChannelListener() {
                    override fun onConfirm() {
                        activity.progressDialog = MessageDialog(
                            activity,
                            activity.getString(R.string.operationComplete),
                            activity.getString(R.string.accountDeleted),
                            activity.getString(R.string.accountDelFail),
                            true
                        )
                        activity.showLoadingDialog(
                            activity.getString(R.string.editing),
                            activity.progressDialog!!
                        )
                        // Deferred by 1000 ms on the activity's handler, so the loading dialog is
                        // up before storeEntry runs.
                        activity.handler.postDelayed({
                            activity.settings.storeEntry(
                                activity.account
                            )
                        }, 1000L)
                    }
                })
        }
    }
}
