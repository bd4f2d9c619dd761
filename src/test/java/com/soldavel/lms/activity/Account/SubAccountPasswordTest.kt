package com.soldavel.lms.activity.Account

import app.common.PrefHelper
import com.soldavel.lms.R
import com.soldavel.lms.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.GatewayStandIn
import testing.AppGateway

class SubAccountPasswordTest : AccountJobTest() {
    override val keepsGuest = true
    // a sub-account's download asks no sub-account bitmap: it ends with the areas
    override val downloadEnd = GatewayStandIn.CMD_AREA_BITMAP

    /** As LoginToMain, but the user logs in as the sub-account Guest. */
    override fun start(known: () -> Unit): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        standIn.setDiscoveryReplyPort(58888)
        standIn.start()
        PrefHelper.getInstance(app).setGatewayAddress("127.0.0.1")
        AppGateway.searchAndStore(standIn)
        known()
        val login = AppGateway.login("Guest", "11111111")
        val intent = AppGateway.waitFor("MainActivity after login", 20000) {
            shadowOf(login).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name }
        }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    @Test
    fun j26TheSubAccountChangesItsOwnPasswordThenTheOldOneIsRefusedAtLogin() {
        val screen = changePassword("11111111", "22222222", "22222222")
        assertEquals(screen.getString(R.string.account_modifyPassword), screen.ui.toolbar.toolbar.centerTitleView.text.toString())

        AppGateway.waitFor("the password changed at the gateway") {
            standIn.state.findAccount("Guest").takeIf { it.password == "22222222" }
        }
        assertEquals("00000000", standIn.state.findAccount("Admin").password)
        loggedOutThenOnlyTheNewPasswordLogsIn(screen, "Guest", "11111111", "22222222")
    }
}
