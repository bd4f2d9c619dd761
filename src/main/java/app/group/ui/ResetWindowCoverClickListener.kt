/*
 * Asks for confirmation before resetting the window cover of the host's group. Only on confirm
 * does it call identify on the group and show a success notice.
 */
package app.group.ui

import android.view.View
import com.soldavel.lms.R
import com.soldavel.lms.activity.Group.GroupSettingParamsActivity
import app.ui.control.ChannelListener

class ResetWindowCoverClickListener(val host: GroupSettingParamsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val msg = host.getString(R.string.sureToResetWindowCover)
        host.showMessageDialog(msg, false, object : ChannelListener() {
            override fun onConfirm() {
                // 重置窗帘
                host.settings.deviceControl.identify(host.group)
                // The notice follows the identify call directly, and no result from that call is
                // checked.
                val deviceResetToastContent = host.getString(R.string.resetWindowCoverSuccessTip)
                host.showContentDialog(deviceResetToastContent)
            }
        })
    }
}
