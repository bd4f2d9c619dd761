package com.soldavel.lms.activity.Account

import com.soldavel.lms.R
import com.soldavel.lms.activity.Login.LoginActivity
import com.soldavel.lms.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.AppGateway

class AdminPasswordTest : AccountJobTest() {
    @Test
    fun j26TheAdminPasswordChangedThenTheOldOneIsRefusedAtLogin() {
        val screen = changePassword("00000000", "87654321", "87654321")
        assertEquals(screen.getString(R.string.account_modifyAdminPassword), screen.ui.toolbar.toolbar.centerTitleView.text.toString())

        AppGateway.waitFor("the password changed at the gateway") {
            standIn.state.findAccount("Admin").takeIf { it.password == "87654321" }
        }
        // the change logs out: back to the login screen
        AppGateway.waitFor("the login screen") {
            shadowOf(screen).nextStartedActivity?.takeIf { it.component!!.className == LoginActivity::class.java.name }
        }
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.modifyPasswordOk), ShadowToast.getTextOfLatestToast())

        val old = AppGateway.login("Admin", "00000000")
        AppGateway.waitFor("the old password refused") {
            ShadowToast.showedToast(app.getString(R.string.loginFailedPassword)).takeIf { it }
        }
        assertNull(shadowOf(old).nextStartedActivity)

        val new = AppGateway.login("Admin", "87654321")
        AppGateway.waitFor("the main screen after login with the new one", 20000) {
            shadowOf(new).nextStartedActivity?.takeIf { it.component!!.className == MainActivity::class.java.name }
        }
    }
}
