/*
 * Closes the privacy activity when the view it listens to is clicked.
 */
package app.privacy.ui

import android.view.View
import com.soldavel.lms.activity.Test.AppPrivacyActivity

class AppPrivacyFinishListener(val activity: AppPrivacyActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.finish()
    }
}
