package app.ui.panel

import android.view.View
import com.soldavel.lms.activity.Bind.BindListActivity

class FinishClickListener(private val activity: BindListActivity) : View.OnClickListener {

    /**
     * Closes the list; no result is set first.
     */
    override fun onClick(v: View?) {
        activity.finish()
    }

}
