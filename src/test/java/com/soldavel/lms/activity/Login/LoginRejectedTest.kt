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

/** A wrong password and an unknown account are refused by the gateway and show their messages. */
@RunWith(RobolectricTestRunner::class)
class LoginRejectedTest {
    @get:Rule
    val gateway = StandInRule()

    /**
     * A getter, so the application is looked up each time it is used.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Returns null rather than false, so waitFor keeps waiting until the toast with that text has
     * been shown.
     */
    private fun toasted(id: Int): Boolean? = if (ShadowToast.showedToast(app.getString(id))) true else null

    @Test
    fun wrongPasswordAndUnknownAccountShowTheirMessages() {
        // Without a stored gateway, any input would enter local mode instead of being checked.
        AppGateway.searchAndStore(gateway.standIn)
        val activity = login("Admin", "12345678")
        waitFor { toasted(R.string.loginFailedPassword) }
        // A refused login must leave the login screen without starting any screen.
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        login("Nobody", "00000000")
        waitFor { toasted(R.string.accountIsNoHave) }
    }
}
