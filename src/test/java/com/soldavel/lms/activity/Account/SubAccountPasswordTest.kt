package com.soldavel.lms.activity.Account

import com.soldavel.lms.R
import com.soldavel.lms.activity.LoginToMain
import org.junit.Assert.assertEquals
import org.junit.Test
import standin.GatewayStandIn
import testing.AppGateway

class SubAccountPasswordTest : AccountJobTest() {
    override val keepsGuest = true
    // a sub-account's download asks no sub-account bitmap: it ends with the areas
    override val downloadEnd = GatewayStandIn.CMD_AREA_BITMAP

    /** As LoginToMain, but the user logs in as the sub-account Guest. */
    override fun start() = LoginToMain.start(standIn, "Guest", "11111111")

    @Test
    fun theSubAccountChangesItsOwnPasswordThenTheOldOneIsRefusedAtLogin() {
        val screen = changePassword("11111111", "22222222", "22222222")
        assertEquals(screen.getString(R.string.account_modifyPassword), screen.ui.toolbar.toolbar.centerTitleView.text.toString())

        AppGateway.waitFor("the password changed at the gateway") {
            standIn.state.findAccount("Guest").takeIf { it.password == "22222222" }
        }
        assertEquals("00000000", standIn.state.findAccount("Admin").password)
        loggedOutThenOnlyTheNewPasswordLogsIn(screen, "Guest", "11111111", "22222222")
    }
}
