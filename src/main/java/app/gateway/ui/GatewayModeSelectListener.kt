/*
 * Lets the user pick the gateway contact type from a two-option dialog. The picked label is shown
 * in gatewaySwitchTypeTv, and settings.hasIndex is called with 0 for the first option and 1 for
 * the second.
 */
package app.gateway.ui

import android.view.View
import app.ui.control.ModeListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.GatewaySettingActivity

internal class GatewayModeSelectListener(private val activity: GatewaySettingActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.showModeDialog(
            activity.getString(R.string.daliGatewayContactType), activity.getString(R.string.noAutoType), activity.getString(R.string.autoType),
            object : ModeListener() {
                override fun onModeOne(modeOne: String) {
                    activity.ui.gatewaySwitchTypeTv.setText(modeOne)
                    // The label is set before the call, so it shows the choice whatever hasIndex
                    // does.
                    activity.settings.hasIndex(activity.gateway, 0)
                }

                override fun onModeTwo(modeTwo: String) {
                    activity.ui.gatewaySwitchTypeTv.setText(modeTwo)
                    activity.settings.hasIndex(activity.gateway, 1)
                }
            })
    }
}
