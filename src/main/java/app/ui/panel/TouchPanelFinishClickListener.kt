/*
 * Closes TouchPanelBindActivity on click without setting a result.
 */
package app.ui.panel

import android.view.View
import com.soldavel.lms.activity.Bind.TouchPanelBindActivity

class TouchPanelFinishClickListener(private val activity: TouchPanelBindActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.finish()
    }
}
