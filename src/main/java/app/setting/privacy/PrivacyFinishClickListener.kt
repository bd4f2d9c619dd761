/*
 * Closes PrivacySettingActivity on click, whichever view was clicked, by calling finish.
 */
package app.setting.privacy

import android.view.View
import com.soldavel.lms.activity.Setting.PrivacySettingActivity

class PrivacyFinishClickListener(private val activity: PrivacySettingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
