/*
 * Opens a two-option mode dialog unless isDimmable reports true for the device, in which case only
 * a message is shown. The chosen option's text goes to labelEight and its code to twoInOneMode.
 */
package app.ui.listeners

import android.view.View
import app.ui.control.ModeListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Device.DeviceSettingParamsActivity

class BindModeClickListener(private val activity: DeviceSettingParamsActivity) : View.OnClickListener {

    override fun onClick(v: View?) {

        // When this is true, labelEight and twoInOneMode keep their current values.
        if (activity.settings.deviceControl.isDimmable(activity.device))
            activity.showContentDialog(activity.getString(R.string.pleaseClearBindDataFirst))
        else{
            activity.showModeDialog("",activity.getString(R.string.bindMode),activity.getString(R.string.twoInOneMode), object : ModeListener() {
                override fun onModeOne(modeOne: String) {
                    activity.ui.labelEight.text = modeOne
                    // The first option maps to 0x00 and the second to 0x01.
                    activity.twoInOneMode = 0x00
                }
                override fun onModeTwo(modeTwo: String) {
                    activity.ui.labelEight.text = modeTwo
                    activity.twoInOneMode = 0x01
                }
            })
        }
    }
}
