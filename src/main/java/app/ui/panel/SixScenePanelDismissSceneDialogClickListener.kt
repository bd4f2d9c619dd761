/*
 * Dismisses the scene picker's loading dialog on click and sets loadingDialog to null, so no
 * dismissed dialog stays referenced.
 */
package app.ui.panel

import android.view.View
import com.soldavel.lms.activity.Bind.SixScenePanelSelectSceneActivity

class SixScenePanelDismissSceneDialogClickListener(private val activity: SixScenePanelSelectSceneActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog!!.dismiss()
        }
        activity.loadingDialog = null
    }
}
