/*
 * Saves the four channel devices of TouchPanelBindActivity against its bindDevice through
 * settings.saveSceneMembers. For a bind device of type 14, a message dialog comes first and the
 * save runs in its confirm callback. Every other type saves at once.
 */
package app.ui.panel

import android.view.View
import app.ui.control.ChannelListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Bind.TouchPanelBindActivity

class TouchPanelSendClickListener(private val activity: TouchPanelBindActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Device type 14 asks for confirmation before binding
        if (activity.bindDevice.deviceType == 14) {
            val content = activity.getString(R.string.remoteControlBindInfo)
            // For type 14 the bind runs only from onConfirm, once the message dialog closes.
            activity.showMessageDialog(content, true, object : ChannelListener() {
                override fun onConfirm() {
                    activity.settings.saveSceneMembers(activity.bindDevice, activity.channel1Device, activity.channel2Device, activity.channel3Device, activity.channel4Device)
                }
            })
        } else {
            // The channels are passed in order 1 to 4, the same as in the confirm path.
            activity.settings.saveSceneMembers(activity.bindDevice, activity.channel1Device, activity.channel2Device, activity.channel3Device, activity.channel4Device)
        }
    }
}
