/*
 * Changes the Admin password from 00000000 to 87654321 and waits for the gateway to hold the new
 * one. It then checks the logout and that only the new password logs in.
 */
package com.soldavel.lms.activity.Account

import com.soldavel.lms.R
import org.junit.Assert.assertEquals
import org.junit.Test
import testing.AppGateway

class AdminPasswordTest : AccountJobTest() {
    @Test
    fun theAdminPasswordChangedThenTheOldOneIsRefusedAtLogin() {
        val screen = changePassword("00000000", "87654321", "87654321")
        assertEquals(screen.getString(R.string.account_modifyAdminPassword), screen.ui.toolbar.toolbar.centerTitleView.text.toString())

        AppGateway.waitFor("the password changed at the gateway") {
            standIn.state.findAccount("Admin").takeIf { it.password == "87654321" }
        }
        // the change logs out: back to the login screen
        loggedOutThenOnlyTheNewPasswordLogsIn(screen, "Admin", "00000000", "87654321")
    }
}
