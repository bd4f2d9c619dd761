/*
 * Closes SixScenePanelBindActivity on click without setting a result of its own.
 */
package app.ui.panel

import android.view.View
import com.soldavel.lms.activity.Bind.SixScenePanelBindActivity

class SixScenePanelFinishClickListener(private val activity: SixScenePanelBindActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.finish()
    }
}
