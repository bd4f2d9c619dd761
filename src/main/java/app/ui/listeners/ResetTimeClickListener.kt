/*
 * Shows a choice dialog and copies the picked integer to resetTimeValue and, as decimal text, to
 * labelNine.
 */
package app.ui.listeners

import android.view.View
import app.ui.control.ValueListener
import com.soldavel.lms.activity.Device.DeviceSettingParamsActivity

class ResetTimeClickListener(private val activity: DeviceSettingParamsActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.showChoiceDialog(object : ValueListener() {
            override fun onValue(value: Int) {
                activity.resetTimeValue = value
                activity.ui.labelNine.text = value.toString()
            }
        })
    }
}
