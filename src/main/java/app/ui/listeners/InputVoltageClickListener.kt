/*
 * Lets the user pick an input voltage from inputVoltageOptions, starting at inputVoltageLast. The
 * text goes to labelFive, and its index goes to inputVoltageValue.
 */
package app.ui.listeners

import android.view.View
import app.ui.control.TextListener
import com.soldavel.lms.activity.Device.DeviceSettingParamsActivity

class InputVoltageClickListener(private val activity: DeviceSettingParamsActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.showPercentPicker(activity.inputVoltageLast,activity.inputVoltageOptions,object:TextListener(){
            override fun onText(percent: String) {
                // Stores the position, not the text, and gets -1 if the text is not among the
                // options.
                activity.inputVoltageValue = activity.inputVoltageOptions.indexOf(percent)
                activity.ui.labelFive.text = percent
            }
        })
    }
}
