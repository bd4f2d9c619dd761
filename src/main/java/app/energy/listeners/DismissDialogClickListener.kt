/*
 * Dismisses the error list screen's loading dialog on click, and does nothing if no dialog exists.
 */
package app.energy.listeners

import android.view.View
import com.soldavel.lms.activity.Energy.EnergyDeviceErrorListActivity

class DismissDialogClickListener(private val activity: EnergyDeviceErrorListActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        activity.loadingDialog?.dismiss()
    }
}
