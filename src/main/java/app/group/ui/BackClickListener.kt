/*
 * Closes the settings screen when the view this listener is attached to is clicked.
 */
package app.group.ui

import android.view.View
import com.soldavel.lms.activity.Group.GroupSettingParamsActivity

class BackClickListener(val host: GroupSettingParamsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        host.finish()
    }
}
