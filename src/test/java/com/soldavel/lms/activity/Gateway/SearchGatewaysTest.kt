package com.soldavel.lms.activity.Gateway

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.soldavel.lms.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.GatewayStandIn
import testing.AppGateway.login
import testing.AppGateway.waitFor
import testing.StandInRule

/** The login screen's search finds the gateways on the LAN, counts them, and opens their list. */
@RunWith(RobolectricTestRunner::class)
class SearchGatewaysTest {
    @get:Rule
    val gateway = StandInRule()

    @Test
    fun searchCountsTheGatewaysFoundAndOpensTheirList() {
        val login = login("Admin", "00000000")
        login.searchGatewayText.performClick()
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(SearchGatewaysActivity::class.java.name, intent.component!!.className)

        val search = Robolectric.buildActivity(SearchGatewaysActivity::class.java, intent).setup().get()
        search.findViewById<View>(R.id.loginGatewayTv).performClick()
        assertNotNull(gateway.standIn.awaitCommand(0x78, 5000))
        val newCount = search.findViewById<TextView>(R.id.newAddNumberTv)
        // The block yields null until the count reads "1", so the test waits for the reply to be
        // counted.
        waitFor { newCount.text.toString().takeIf { it == "1" } }

        search.findViewById<View>(R.id.viewDetailTv).performClick()
        val list = shadowOf(search).nextStartedActivity
        assertEquals(GatewayListActivity::class.java.name, list.component!!.className)
        assertEquals("ViewGatewayDetail", list.getStringExtra("ViewGatewayDetail"))
    }
}

/** Two new gateways found stay counted as added through the whole search (its polls log in to them). */
@RunWith(RobolectricTestRunner::class)
class SearchTwoNewGatewaysTest {
    @get:Rule
    val gateway = StandInRule()

    @Test
    fun twoNewGatewaysStayCountedAsAddedPastThePolls() {
        val second = GatewayStandIn(0).apply {
            state.mac = byteArrayOf(0x02, 0, 0, 0, 0, 0x02)
            state.name = "Second gateway"
            start()
        }
        gateway.standIn.sameLan.add(second)
        try {
            val login = login("Admin", "00000000")
            login.searchGatewayText.performClick()
            val search = Robolectric.buildActivity(SearchGatewaysActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
            search.findViewById<View>(R.id.loginGatewayTv).performClick()
            val newCount = search.findViewById<TextView>(R.id.newAddNumberTv)
            waitFor { newCount.text.toString().takeIf { it == "2" } }

            // the polls at 10 s and 20 s search again and log in to both gateways; the replies are counted again
            waitFor("the last poll's logins", 30000) {
                listOf(gateway.standIn, second).all { s -> s.received().count { it.isAppFrame() && it.command() == 0x50 && it.reply != null } >= 2 }
                    .takeIf { it }
            }
            // Three 0x78 frames: the search the click starts, plus the polls at 10 s and 20 s.
            waitFor("the last poll's search") { gateway.standIn.received().count { it.isAppFrame() && it.command() == 0x78 }.takeIf { it >= 3 } }
            // The pause and the looper idle let the last replies' UI updates run, so a recount
            // would show in the text.
            Thread.sleep(1000)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("2", newCount.text.toString())
        } finally {
            second.stop()
        }
    }
}
