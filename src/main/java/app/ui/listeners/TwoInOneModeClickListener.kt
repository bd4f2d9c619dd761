package app.ui.listeners

import android.view.View
import app.ui.control.ChannelListener
import com.soldavel.lms.activity.Device.DeviceEditActivity

class TwoInOneModeClickListener(private val activity: DeviceEditActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The dialog text is hard-coded, not a string resource. isReachable runs only from
        // onConfirm.
        activity.showMessageDialog("切换二合一模式",false,object : ChannelListener() {
            override fun onConfirm() {
                activity.settings.deviceControl.isReachable(activity.device)
            }
        })
    }
}
