package app.setting.privacy

import android.view.View
import app.ui.control.ChannelListener
import app.ui.dialog.MessageDialog
import com.soldavel.lms.R
import com.soldavel.lms.activity.Setting.PrivacySettingActivity

class PrivacyDeleteCloudClickListener(private val activity: PrivacySettingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.showMessageDialog(
            // Confirmation prompt for deleting all gateway data in the cloud
            activity.getString(2131821288),
            true,
            object : ChannelListener() {
                // Runs when the confirmation closes. The result dialog is built first so it can be
                // stored in cloudDataHandler and handed to the loading dialog before clearSelection runs.
                override fun onConfirm() {
                    val messageDialog = MessageDialog(
                        activity,
                        activity.getString(R.string.operationComplete),
                        activity.getString(R.string.deleteSuccess),
                        activity.getString(R.string.deleteFailed),
                        false
                    )
                    activity.cloudDataHandler = messageDialog
                    activity.showLoadingDialog(activity.getString(R.string.deleting), messageDialog)
                    activity.settings.deviceStore.clearSelection()
                }
            }
        )
    }
}
