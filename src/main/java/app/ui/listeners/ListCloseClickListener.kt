/*
 * Closes the device list activity by calling finish on click.
 */
package app.ui.listeners

import android.view.View
import com.soldavel.lms.activity.Device.DeviceListActivity

class ListCloseClickListener(private val activity: DeviceListActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.finish()
    }
}
