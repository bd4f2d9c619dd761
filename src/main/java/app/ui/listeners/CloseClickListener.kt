/*
 * Closes the params activity by calling finish on click.
 */
package app.ui.listeners

import android.view.View
import com.soldavel.lms.activity.Device.DeviceSettingParamsActivity

class CloseClickListener(private val activity: DeviceSettingParamsActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.finish()
    }
}
