/*
 * Opens the host's choice dialog and writes the picked number into the reset-time text view, which
 * SaveParamsClickListener later parses as maxRetryCount.
 */
package app.group.ui

import android.view.View
import com.soldavel.lms.activity.Group.GroupSettingParamsActivity
import app.ui.control.ValueListener

class ResetTimeClickListener(val host: GroupSettingParamsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        host.showChoiceDialog(object : ValueListener() {
            override fun onValue(progress: Int) {
                host.ui.groupSetDeviceResetTimeTv.setText(progress.toString())
            }
        })
    }
}
