/*
 * Shows the activity's choice dialog and handles the picked value. The value is applied to the
 * gateway through the device store, shown in the on/off time field, and kept in shared
 * preferences.
 */
package app.gateway.ui

import android.view.View
import app.common.PrefHelper
import app.ui.control.ValueListener
import com.soldavel.lms.activity.Gateway.GatewaySettingActivity

class GatewayOnOffTimeClickListener(private val activity: GatewaySettingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val listener = object : ValueListener() {
            override fun onValue(progress: Int) {
                activity.settings.deviceStore.setGroupIndex(activity.gateway, progress)
                activity.ui.gatewayOnOffTimeTv.text = progress.toString()
                val prefHelper = PrefHelper.getInstance(activity)
                // Stored as a string under preference key "8"; apply() writes asynchronously, so
                // the call returns before the value reaches disk.
                prefHelper.prefs.edit().putString("8", progress.toString()).apply()
            }
        }
        activity.showChoiceDialog(listener)
    }
}
