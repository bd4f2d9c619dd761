/*
 * Closes the device list screen when its close control is clicked, returning to the previous
 * screen.
 */
package app.energy.listeners

import android.view.View
import com.soldavel.lms.activity.Energy.EnergyDeviceListActivity

//关闭设备列表
class CloseDeviceListClickListener(private val activity: EnergyDeviceListActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
