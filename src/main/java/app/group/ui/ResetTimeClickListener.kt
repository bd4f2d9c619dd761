package app.group.ui

import android.view.View
import com.soldavel.lms.activity.Group.GroupSettingParamsActivity
import app.ui.control.ProgressListener

class ResetTimeClickListener(val host: GroupSettingParamsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        host.showConfirmDialog(object : ProgressListener {
            override fun onProgress(progress: Int) {
                // The picked value is stored as text; saving later parses this view with toInt.
                host.ui.groupSetDeviceResetTimeTv.setText(progress.toString())
            }
        })
    }
}
