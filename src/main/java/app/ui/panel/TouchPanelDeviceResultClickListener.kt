/*
 * Returns the picker's selectedDevice to the caller under the extra Device with result code 1,
 * then finishes the picker.
 */
package app.ui.panel

import android.content.Intent
import android.view.View
import com.soldavel.lms.activity.Bind.TouchPanelSelectDeviceActivity

class TouchPanelDeviceResultClickListener(private val activity: TouchPanelSelectDeviceActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val intent = Intent()
        intent.putExtra("Device", activity.selectedDevice)
        activity.setResult(1, intent)
        activity.finish()
    }
}
