package app.ui.listeners

import android.view.View
import app.ui.control.ProgressListener
import com.soldavel.lms.activity.Device.DeviceSettingParamsActivity

class ResetTimeClickListener(private val activity: DeviceSettingParamsActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.showConfirmDialog(object : ProgressListener {
            override fun onProgress(value: Int) {
                // Stores the picked value for later use and shows it as plain decimal text.
                activity.resetTimeValue = value
                activity.ui.deviceSetResetTimeTv.text = value.toString()
            }
        })
    }
}
