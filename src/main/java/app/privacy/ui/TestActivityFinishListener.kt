/*
 * Closes the test activity when the view it listens to is clicked.
 */
package app.privacy.ui

import android.view.View
import com.soldavel.lms.activity.Test.TestActivity

class TestActivityFinishListener(val activity: TestActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.finish()
    }
}
