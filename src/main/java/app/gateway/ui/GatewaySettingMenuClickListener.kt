/*
 * Shows a bottom dialog of eight menu entries plus cancel for the gateway settings screen. Each
 * entry gets a ChoiceDialogClickListener holding its own zero-based position, the one shared
 * ValueListener, and the dialog. The listener writes whatever value it receives to the gateway as
 * its group level through the device store. Cancel is bound to the same dialog through
 * CancelClickListener and never reaches the ValueListener.
 */
package app.gateway.ui

import android.view.View
import android.widget.TextView
import app.ui.control.ValueListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.GatewaySettingActivity
import ui.dialog.CancelClickListener
import unnamed.ChoiceDialogClickListener

class GatewaySettingMenuClickListener(private val activity: GatewaySettingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // One instance serves all eight entries, so the group level set depends only on the value
        // ChoiceDialogClickListener delivers.
        val listener = object : ValueListener() {
            override fun onValue(value: Int) {
                activity.settings.deviceStore.setGroupLevel(activity.gateway, value)
            }
        }

        val view = activity.inflateLayout(R.layout.dialog_settings_menu)
        val dialog = activity.createBottomDialog(view)
        val menu1Tv = view.findViewById<TextView>(R.id.menu1Tv)
        val menu2Tv = view.findViewById<TextView>(R.id.menu2Tv)
        val menu3Tv = view.findViewById<TextView>(R.id.menu3Tv)
        val menu4Tv = view.findViewById<TextView>(R.id.menu4Tv)
        val menu5Tv = view.findViewById<TextView>(R.id.menu5Tv)
        val menu6Tv = view.findViewById<TextView>(R.id.menu6Tv)
        val menu7Tv = view.findViewById<TextView>(R.id.menu7Tv)
        val menu8Tv = view.findViewById<TextView>(R.id.menu8Tv)
        val cancelTv = view.findViewById<TextView>(R.id.cancelTv)
        // Positions run 0 to 7 for menu1Tv to menu8Tv, so tapping menu3Tv passes 2. A new entry
        // needs a view id in dialog_settings_menu and the next index here.
        menu1Tv.setOnClickListener(ChoiceDialogClickListener(0, listener, dialog))
        menu2Tv.setOnClickListener(ChoiceDialogClickListener(1, listener, dialog))
        menu3Tv.setOnClickListener(ChoiceDialogClickListener(2, listener, dialog))
        menu4Tv.setOnClickListener(ChoiceDialogClickListener(3, listener, dialog))
        menu5Tv.setOnClickListener(ChoiceDialogClickListener(4, listener, dialog))
        menu6Tv.setOnClickListener(ChoiceDialogClickListener(5, listener, dialog))
        menu7Tv.setOnClickListener(ChoiceDialogClickListener(6, listener, dialog))
        menu8Tv.setOnClickListener(ChoiceDialogClickListener(7, listener, dialog))
        cancelTv.setOnClickListener(CancelClickListener(dialog))
    }
}
