/*
 * After the user confirms, calls identify on the device and then shows a success tip. The tip
 * appears as soon as identify returns.
 */
package app.ui.listeners

import android.view.View
import app.ui.control.ChannelListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Device.DeviceSettingParamsActivity

class ResetWindowCoverClickListener(private val activity: DeviceSettingParamsActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.showMessageDialog(activity.getString(R.string.sureToResetWindowCover),false,object : ChannelListener() {
            override fun onConfirm() {
                activity.settings.deviceControl.identify(activity.device)
                activity.showContentDialog(activity.getString(R.string.resetWindowCoverSuccessTip))
            }
        })
    }
}
