/*
 * Calls stopBlink on the device after the user confirms clearing bind info. For device type 14, a
 * second dialog must also be confirmed, so two confirmations are needed.
 */
package app.ui.listeners

import android.view.View
import app.ui.control.ChannelListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Device.DeviceEditActivity

class ClearBindClickListener(private val activity: DeviceEditActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.showMessageDialog(activity.getString(R.string.areYouSureClearBindInfo),true,object : ChannelListener() {
            override fun onConfirm() {
                // Nothing here runs unless the first dialog's onConfirm fires. Type 14 then waits
                // on the second dialog as well.
                if (activity.device.deviceType == 14){
                    activity.showMessageDialog(activity.getString(R.string.remoteControlBindInfo),false,object : ChannelListener() {
                        override fun onConfirm() {
                                activity.settings.deviceControl.stopBlink(activity.device)
                        }
                    })
                }else{
                    activity.settings.deviceControl.stopBlink(activity.device)
                }
            }
        })
    }
}
