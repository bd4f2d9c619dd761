/*
 * Gives a repeated new password that differs in its last digit and checks that the mismatch tip
 * shows while nothing reaches the gateway.
 */
package com.soldavel.lms.activity.Account

import android.view.View
import com.soldavel.lms.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import standin.AccountFrames

class PasswordMismatchTest : AccountJobTest() {
    @Test
    fun newPasswordsThatDoNotMatchAreNotSent() {
        val screen = changePassword("00000000", "87654321", "87654322")

        assertEquals(View.VISIBLE, screen.ui.inputNewPasswordAgainTipTv.visibility)
        assertEquals(screen.getString(R.string.tip_validate_pwd_fail), screen.ui.inputNewPasswordAgainTipTv.text.toString())
        // Returns null when no password frame arrives within 1000 ms.
        assertNull(standIn.awaitCommand(AccountFrames.CMD_ACCOUNT_PASSWORD, 1000))
        assertEquals("00000000", standIn.state.findAccount("Admin").password)
    }
}
