package com.soldavel.lms.activity

import app.common.PrefHelper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.GatewayStandIn
import testing.AppGateway

/** The way the user comes to the main screen: the search stores the stand-in, then login as Admin / 00000000. */
object LoginToMain {
    /** Starts the stand-in, lets the app's search store it, runs known, logs in and returns the main screen. */
    fun start(standIn: GatewayStandIn, account: String = "Admin", password: String = "00000000", known: () -> Unit = {}): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        standIn.setDiscoveryReplyPort(58888)
        standIn.start()
        PrefHelper.getInstance(app).setGatewayAddress("127.0.0.1")
        AppGateway.searchAndStore(standIn)
        known()

        val login = AppGateway.login(account, password)
        val intent = AppGateway.waitFor("MainActivity after login", 20000) {
            shadowOf(login).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name }
        }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }
}
