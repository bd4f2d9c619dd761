/*
 * Opens a bottom dialog from the gateway settings screen about the gateway IP and wires its three
 * buttons. The change and confirm texts get DialogActionClickListener with actions 0 and 1,
 * sharing one UpdateCallback and the dialog; cancel only hides the dialog. In onStart the callback
 * marks the activity as waiting for an IP response, shows progress, and schedules a group save. In
 * onFinish it opens the IP setting screen with the gateway attached.
 */
package app.gateway.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.ui.control.UpdateCallback
import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.GatewaySettingActivity
import com.soldavel.lms.activity.Gateway.GatewaySettingIpActivity
import ui.dialog.HideClickListener
import unnamed.DialogActionClickListener

class GatewayIpDialogClickListener(private val activity: GatewaySettingActivity) :View.OnClickListener{
    override fun onClick(v: View?) {
        val listener = object : UpdateCallback() {
            override fun onStart() {
                // The waiting flag and the progress indicator are set at once, before the save is
                // posted.
                activity.isWaitSetIpResponse = true
                activity.showSettingProgress()
                // The save runs on the activity's handler 1000 ms later, with empty strings for
                // its last three arguments.
                activity.handler.postDelayed(object : Runnable {
                    override fun run() {
                        activity.settings.saveGroup(activity.gateway, true, "", "", "")
                    }
                }, 1000)
            }

            override fun onFinish() {
                val intent = Intent(activity, GatewaySettingIpActivity::class.java)
                // Same "Gateway" extra key that the gateway list uses when opening gateway
                // screens.
                intent.putExtra("Gateway", activity.gateway)
                activity.startActivity(intent)
            }
        }

        val view = activity.inflateLayout(R.layout.dialog_gateway_ip)
        val dialog = activity.createBottomDialog(view)
        val changeTv = view.findViewById<TextView>(R.id.changeTv)
        val confirmTv = view.findViewById<TextView>(R.id.confirmTv)
        val cancelTv = view.findViewById<TextView>(R.id.cancelTv)
        changeTv.setOnClickListener(DialogActionClickListener(0, listener, dialog))
        confirmTv.setOnClickListener(DialogActionClickListener(1, listener, dialog))
        cancelTv.setOnClickListener(HideClickListener(dialog))
    }

}
