/*
 * Dismisses the loading dialog that the save flow stores on the host. Does nothing while none is
 * stored.
 */
package app.group.ui

import android.view.View
import com.soldavel.lms.activity.Group.GroupSettingParamsActivity

class DismissDialogClickListener(val host: GroupSettingParamsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (host.loadingDialog != null) {
            host.loadingDialog!!.dismiss()
        }
    }
}
