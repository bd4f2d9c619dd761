/*
 * Confirms a gateway restart, then calls deviceStore.removeGroup for the gateway, sends "logout"
 * and opens LoginActivity.
 */
package app.gateway.ui

import android.view.View
import app.ui.control.ChannelListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.GatewaySettingActivity
import com.soldavel.lms.activity.Login.LoginActivity

internal class GatewayRestartListener(private val activity: GatewaySettingActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.showMessageDialog(
            activity.getString(R.string.areYouSureToRestartGateway), true, object : ChannelListener() {

                override fun onConfirm() {
                    val userStore = activity.settings.deviceStore
                    // Unlike GatewayResetListener, this path makes no shelfManager call and uses
                    // removeGroup rather than activateGroup.
                    userStore.removeGroup(activity.gateway)
                    activity.sendCommand("logout")
                    activity.startActivity(LoginActivity::class.java, true)
                }
            })
    }
}
