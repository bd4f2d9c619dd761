/*
 * On click, shows a loading dialog if none is open. After a one-second delay it adds the picker's
 * selectedDevice to masterDevice through settings.sceneStore.
 */
package app.ui.panel

import android.view.View
import com.soldavel.lms.R
import com.soldavel.lms.activity.Bind.SixScenePanelSelectDeviceActivity

class SixScenePanelSendClickListener(private val activity: SixScenePanelSelectDeviceActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // An open dialog is reused, so repeated clicks do not stack dialogs.
        if (null == activity.progressDialog) {
            val content = activity.getString(R.string.loading)
            activity.progressDialog = activity.showHintDialog(content, SixScenePanelDismissDialogClickListener(activity))
        }
        // Sends the binding one second later
        activity.postDelayed({
            activity.settings.sceneStore.addDevice(activity.masterDevice, activity.selectedDevice)
        }, 1000L)
    }
}
