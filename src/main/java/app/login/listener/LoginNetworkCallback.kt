/*
 * Reacts to the three actions of a connectivity dialog on the login screen: cancel ends the app,
 * confirm asks the activity for its startup permissions, and refresh moves on to the privacy
 * screen only when the current network has validated internet access.
 */
package app.login.listener

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.soldavel.lms.R
import com.soldavel.lms.activity.Login.LoginActivity
import com.soldavel.lms.activity.Test.AppPrivacyActivity
import app.ui.control.ChannelListener
import kotlin.system.exitProcess

class LoginNetworkCallback(
    private val loginActivity: LoginActivity
) : ChannelListener() {
    override fun onCancel() {
        // exitProcess stops the whole process, not only this activity.
        exitProcess(0)
    }

    override fun onConfirm() {
        loginActivity.requestStartupPermissions()
    }

    override fun onRefresh() {
        val context = loginActivity
        val connectivityManager = context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
        // VALIDATED means the system has confirmed working internet on that network; no active
        // network or no capabilities counts as offline.
        val isInternetAvailable = networkCapabilities?.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_VALIDATED) ?: false
        if (isInternetAvailable) {
            loginActivity.startActivity(AppPrivacyActivity::class.java)
        } else {
            val string = loginActivity.getString(R.string.pleaseConnectToNetwork)
            loginActivity.showContentDialog(string)
        }
    }
}
