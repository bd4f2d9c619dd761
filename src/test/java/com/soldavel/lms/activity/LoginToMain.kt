package com.soldavel.lms.activity

import android.os.Looper
import app.common.PrefHelper
import app.gateway.Gateway
import app.gateway.handler.GatewayManager
import app.gateway.handler.PacketDispatcher
import app.gateway.handler.ReaderStore
import app.gateway.handler.ReceiverThread
import app.ui.ViewHelpers
import app.util.ByteUtils
import com.soldavel.lms.activity.Login.LoginActivity
import dali.command.ErrorCommand
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.GatewayStandIn

/** The way the user comes to the main screen: the search stores the stand-in, then login as Admin / 00000000. */
object LoginToMain {
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T> waitFor(what: String, ms: Long = 10000, read: () -> T?): T {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            idle()
            read()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("$what: nothing in ${ms / 1000} s")
    }

    /** Starts the stand-in, lets the app's search store it, runs known, logs in and returns the main screen. */
    fun start(standIn: GatewayStandIn, known: () -> Unit = {}): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        val manager = GatewayManager.getInstance()
        pointDispatcherAtThisApp()
        standIn.setDiscoveryReplyPort(58888)
        standIn.start()
        PrefHelper.getInstance(app).setGatewayAddress("127.0.0.1")
        // the search frame as the search screen builds it
        val search = Gateway()
        search.setGatewayAccount(ByteUtils.stringToBytes("Admin", 24))
        search.setGatewayPassword(ByteUtils.stringToBytes("00000000", 16))
        val packet = ViewHelpers.newPacketWith(1.toByte())
        ViewHelpers.appendAuth(search, packet, 0x78.toByte())
        val frame = ViewHelpers.appendOrderAndGet(packet, ByteArray(2), search)
        manager.commandSink.sendQueue.add(ErrorCommand(frame, search.ip, search.localPort, search))
        waitFor("search reply") { manager.routeResolver.findGateway(standIn.state.mac) }
        known()

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.accountInput.setText("Admin")
        login.passwordInput.setText("00000000")
        login.loginButton.performClick()
        val intent = waitFor("MainActivity after login", 20000) {
            shadowOf(login).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name }
        }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** The dispatcher is one per process and keeps the database of the first app it served; each test here starts a new app. */
    private fun pointDispatcherAtThisApp() {
        for (f in PacketDispatcher::class.java.declaredFields.filter { Lazy::class.java.isAssignableFrom(it.type) }) {
            f.isAccessible = true
            val lazy = f.get(null) as Lazy<*>
            if (lazy.isInitialized() && lazy.value is ReaderStore) {
                lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, GatewayManager.getInstance().routeResolver)
            }
        }
    }

    /**
     * Each test starts the app again in this JVM, and the last app's receivers still hold 58888..58906:
     * stop them, wake each with a datagram, and wait until their sockets, now unreachable, are collected.
     */
    fun releasePorts() {
        GatewayManager.getInstance().activeReceivers.filterIsInstance<ReceiverThread>().forEach { it.setRunning(false) }
        DatagramSocket().use { s -> for (port in 58888 until 58907) s.send(DatagramPacket(ByteArray(1), 1, InetAddress.getLoopbackAddress(), port)) }
        waitFor("the app's ports free") {
            System.gc()
            Thread.sleep(100)
            (58888 until 58907).all { port -> runCatching { DatagramSocket(port).close() }.isSuccess }.takeIf { it }
        }
    }
}
