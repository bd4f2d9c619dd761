/*
 * Finishes the given activity whenever the view it is attached to is clicked.
 */
package app.ui.panel

import android.app.Activity
import android.view.View

class FinishClickListener(private val activity: Activity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.finish()
    }

}
