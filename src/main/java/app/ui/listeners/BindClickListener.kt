/*
 * Handles a bind tap by vibrating and then calling pauseDevice on the edited device. For device
 * type 14, a message dialog must be confirmed before that call.
 */
package app.ui.listeners

import android.view.View
import app.ui.control.ChannelListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Device.DeviceEditActivity

class BindClickListener(private val activity: DeviceEditActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.vibrate()
        // For type 14, pauseDevice waits for the dialog's onConfirm. Every other type calls it at
        // once.
        if (activity.device.deviceType == 14){
            activity.showMessageDialog(activity.getString(R.string.remoteControlBindInfo),false,object : ChannelListener() {
                override fun onConfirm() {
                    activity.settings.deviceControl.pauseDevice(activity.device)
                }
            })
        }else{
            activity.settings.deviceControl.pauseDevice(activity.device)
        }
    }
}
