/*
 * Finishes the device error list screen when the attached view is clicked.
 */
package app.energy.listeners

import android.view.View
import com.soldavel.lms.activity.Energy.EnergyDeviceErrorListActivity

class CloseErrorListClickListener(private val activity: EnergyDeviceErrorListActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
