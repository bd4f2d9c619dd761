package com.soldavel.lms.activity.Login

import android.app.Application
import com.soldavel.lms.R
import com.soldavel.lms.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.AppGateway
import testing.AppGateway.login
import testing.AppGateway.waitFor
import testing.StandInRule

/** The gateway checks the account and password; success opens the main screen, remember-me fills the form. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val gateway = StandInRule()

    @Test
    fun gatewayAcceptsTheAccountThenMainOpensAndTheFormIsFilledNextTime() {
        AppGateway.searchAndStore(gateway.standIn)
        val activity = login("Admin", "00000000")
        // Waits until the login screen has started a screen, then takes its intent from the queue.
        val next = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The 0x50 frame is already there once the main screen has started, so timeout 0 only
        // checks frames received so far.
        assertEquals("Admin", gateway.standIn.awaitCommand(0x50, 0)!!.account())

        // A fresh login screen reads the stored credentials, so its fields and the remember box
        // show the last login.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("Admin", again.accountInput.text.toString())
        assertEquals("00000000", again.passwordInput.text.toString())
        assertTrue(again.rememberCheckbox.isChecked)
    }
}
