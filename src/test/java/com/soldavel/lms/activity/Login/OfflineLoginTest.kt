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

/** Test / 8888 enters the offline test gateway; with no gateway known any input enters local mode. */
@RunWith(RobolectricTestRunner::class)
class OfflineLoginTest {
    @get:Rule
    val gateway = StandInRule()

    @Test
    fun testAccountEntersOfflineModeAndWithoutAGatewayAnyInputEntersLocalMode() {
        // No gateway is stored first, which is the condition both logins depend on.
        val test = login("test", "8888")
        // The main screen is started at once, without waiting, so both entries need no gateway
        // reply.
        assertEquals(MainActivity::class.java.name, shadowOf(test).nextStartedActivity.component!!.className)
        assertTrue(test.settings.running)
        assertEquals(null, gateway.standIn.awaitCommand(0x50, 300))

        val local = login("Admin", "anything")
        assertEquals(MainActivity::class.java.name, shadowOf(local).nextStartedActivity.component!!.className)
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.addGatewayFirst)))
    }
}
