/*
 * Passes a click on its view straight to the scene picker's finishWithResult.
 */
package app.ui.panel

import android.view.View
import com.soldavel.lms.activity.Bind.SixScenePanelSelectSceneActivity

class SixScenePanelSceneClickListener(private val activity: SixScenePanelSelectSceneActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finishWithResult()
    }
}
