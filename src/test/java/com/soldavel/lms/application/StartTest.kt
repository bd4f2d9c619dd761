package com.soldavel.lms.application

import android.os.Looper
import app.common.PrefHelper
import app.gateway.Gateway
import app.gateway.handler.GatewayManager
import app.gateway.handler.IlightsDatabaseHelper
import app.gateway.handler.ReceiverThread
import app.ui.ViewHelpers
import app.util.ByteUtils
import dali.command.ErrorCommand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.GatewayStandIn

/** J1: the Application wires the gateway core and its UDP threads; a search it sends is answered and stored. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startWiresTheCoreAndStoresTheGatewayThatAnswersASearch() {
        val app = RuntimeEnvironment.getApplication() as MyApplication
        val manager = GatewayManager.getInstance()
        assertSame(app, MyApplication.INSTANCE)
        assertTrue(manager.routeResolver is IlightsDatabaseHelper)
        assertTrue(manager.activeReceivers.contains(manager.commandSink))
        assertEquals(19, manager.activeReceivers.count { it is ReceiverThread })

        val standIn = GatewayStandIn(GatewayStandIn.DISCOVERY_PORT)
        standIn.setDiscoveryReplyPort(58888)
        standIn.start()
        try {
            PrefHelper.getInstance(app).setGatewayAddress("127.0.0.1")
            // the search frame as the search screen builds it
            val gateway = Gateway()
            gateway.setGatewayAccount(ByteUtils.stringToBytes("Admin", 24))
            gateway.setGatewayPassword(ByteUtils.stringToBytes("00000000", 16))
            val packet = ViewHelpers.newPacketWith(1.toByte())
            ViewHelpers.appendAuth(gateway, packet, 0x78.toByte())
            val frame = ViewHelpers.appendOrderAndGet(packet, ByteArray(2), gateway)
            manager.commandSink.sendQueue.add(ErrorCommand(frame, gateway.ip, gateway.localPort, gateway))

            val search = standIn.awaitCommand(0x78, 5000)
            assertNotNull(search)
            assertEquals("Admin", search!!.account())
            val stored = waitFor { manager.routeResolver.findGateway(standIn.state.mac) }
            assertEquals("127.0.0.1", stored.ip)
            assertEquals(standIn.port(), stored.localPort)
            assertEquals(standIn.state.name, ByteUtils.bytesToString(stored.gatewayName))
        } finally {
            standIn.stop()
        }
    }

    private fun <T> waitFor(read: () -> T?): T {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing arrived in 5 s")
    }
}
