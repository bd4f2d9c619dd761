/*
 * Lets the user pick a baud rate from baudRateOptions, starting at baudRateLast, and writes the
 * choice back to the activity as an index and as label text.
 */
package app.ui.listeners

import android.view.View
import app.ui.control.TextListener
import com.soldavel.lms.activity.Device.DeviceSettingParamsActivity

class BaudRateClickListener(private val activity: DeviceSettingParamsActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.showPercentPicker(activity.baudRateLast,activity.baudRateOptions,object:TextListener(){
            override fun onText(percent: String) {
                // indexOf gives -1 if the picked text is not in baudRateOptions.
                activity.baudRateIndex = activity.baudRateOptions.indexOf(percent)
                activity.ui.labelOne.text = percent
            }
        })
    }
}
