package com.soldavel.lms.activity.Gateway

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
import testing.AppGateway.login
import testing.AppGateway.waitFor
import testing.StandInRule

/** J4: the login screen's search finds the gateways on the LAN, counts them, and opens their list. */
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
        waitFor { newCount.text.toString().takeIf { it == "1" } }

        search.findViewById<View>(R.id.viewDetailTv).performClick()
        val list = shadowOf(search).nextStartedActivity
        assertEquals(GatewayListActivity::class.java.name, list.component!!.className)
        assertEquals("ViewGatewayDetail", list.getStringExtra("ViewGatewayDetail"))
    }
}
