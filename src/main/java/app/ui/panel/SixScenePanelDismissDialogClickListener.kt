/*
 * Dismisses the device picker's progress dialog on click and clears the field, so
 * SixScenePanelSendClickListener builds a new dialog next time.
 */
package app.ui.panel

import android.view.View
import com.soldavel.lms.activity.Bind.SixScenePanelSelectDeviceActivity

class SixScenePanelDismissDialogClickListener(private val activity: SixScenePanelSelectDeviceActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.progressDialog != null) {
            activity.progressDialog!!.dismiss()
        }
        activity.progressDialog = null
    }
}
