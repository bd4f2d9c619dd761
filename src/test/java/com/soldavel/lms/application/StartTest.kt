/*
 * Checks that the started MyApplication is MyApplication.INSTANCE and that GatewayManager uses an
 * IlightsDatabaseHelper to resolve routes. It also checks that the command sink and the receiver
 * threads are active. A search sent through AppGateway then reaches the GatewayStandIn of
 * StandInRule, and its reply is stored as a gateway.
 */
package com.soldavel.lms.application

import app.gateway.handler.GatewayManager
import app.gateway.handler.IlightsDatabaseHelper
import app.gateway.handler.ReceiverThread
import app.util.ByteUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppGateway
import testing.StandInRule

/** The Application wires the gateway core and its UDP threads; a search it sends is answered and stored. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val gateway = StandInRule()

    @Test
    fun startWiresTheCoreAndStoresTheGatewayThatAnswersASearch() {
        val app = RuntimeEnvironment.getApplication() as MyApplication
        val manager = GatewayManager.getInstance()
        assertSame(app, MyApplication.INSTANCE)
        assertTrue(manager.routeResolver is IlightsDatabaseHelper)
        assertTrue(manager.activeReceivers.contains(manager.commandSink))
        // Exactly 19 of the active receivers must be ReceiverThread instances; any other count
        // fails here.
        assertEquals(19, manager.activeReceivers.count { it is ReceiverThread })

        val stored = AppGateway.searchAndStore(gateway.standIn)
        // 0x78 is the command searchAndStore passes to appendAuth, and the frame carries the
        // account set there.
        assertEquals("Admin", gateway.standIn.awaitCommand(0x78, 0)!!.account())
        assertEquals("127.0.0.1", stored.ip)
        assertEquals(gateway.standIn.port(), stored.localPort)
        assertEquals(gateway.standIn.state.name, ByteUtils.bytesToString(stored.gatewayName))
    }
}
