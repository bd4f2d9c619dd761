/*
 * Opens device selection for one of the four channel slots of TouchPanelBindActivity. It passes
 * the slot number, the device now held for that channel, and a request code.
 */
package app.ui.panel

import android.view.View
import com.soldavel.lms.activity.Bind.TouchPanelBindActivity

class TouchPanelBindClickListener(private val activity: TouchPanelBindActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (v == activity.binding.channel1FL) {
            // Request codes run from 8 to 11 for channels 1 to 4, one code per channel.
            TouchPanelBindActivity.startSelectDevice(activity, 1, activity.channel1Device, 8)
        } else if (v == activity.binding.channel2FL) {
            TouchPanelBindActivity.startSelectDevice(activity, 2, activity.channel2Device, 9)
        } else if (v == activity.binding.channel3FL) {
            TouchPanelBindActivity.startSelectDevice(activity, 3, activity.channel3Device, 10)
        } else if (v == activity.binding.channel4FL) {
            TouchPanelBindActivity.startSelectDevice(activity, 4, activity.channel4Device, 11)
        }
    }
}
