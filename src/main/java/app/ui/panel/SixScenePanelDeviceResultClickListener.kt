/*
 * Returns the picker's selectedDevice to the caller under the extra SixSceneDevice with result
 * code 1, then closes the picker.
 */
package app.ui.panel

import android.content.Intent
import android.view.View
import com.soldavel.lms.activity.Bind.SixScenePanelSelectDeviceActivity

class SixScenePanelDeviceResultClickListener(private val activity: SixScenePanelSelectDeviceActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent()
        intent.putExtra("SixSceneDevice", activity.selectedDevice)
        activity.setResult(1, intent)
        activity.finish()
    }
}
