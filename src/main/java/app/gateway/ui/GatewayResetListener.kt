/*
 * Asks for confirmation before resetting the gateway. On confirm it calls
 * deviceStore.activateGroup and shelfManager.removeBookShelf for the gateway, sends the "logout"
 * command and opens LoginActivity.
 */
package app.gateway.ui

import android.view.View
import app.ui.control.ChannelListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.GatewaySettingActivity
import com.soldavel.lms.activity.Login.LoginActivity

internal class GatewayResetListener(private val activity: GatewaySettingActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.showMessageDialog(
            activity.getString(R.string.areYouSureToResetGateway), true, object : ChannelListener() {

                // Nothing here runs unless the user confirms the dialog.
                override fun onConfirm() {
                    val userStore = activity.settings.deviceStore
                    userStore.activateGroup(activity.gateway)
                    val shelfManager = activity.settings.shelfManager
                    shelfManager.removeBookShelf(activity.gateway)
                    // Logout is sent only after both store calls have been made for the gateway.
                    activity.sendCommand("logout")
                    activity.startActivity(LoginActivity::class.java, true)
                }
            })
    }
}
