/*
 * Opens AppPrivacyActivity from PrivacySettingActivity; the clicked view is ignored, so every view
 * it is attached to behaves the same.
 */
package app.setting.privacy

import android.view.View
import com.soldavel.lms.activity.Setting.PrivacySettingActivity
import com.soldavel.lms.activity.Test.AppPrivacyActivity

class PrivacyAppPrivacyClickListener(private val activity: PrivacySettingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.startActivity(AppPrivacyActivity::class.java)
    }
}
