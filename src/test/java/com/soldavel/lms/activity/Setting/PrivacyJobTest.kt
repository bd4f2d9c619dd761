package com.soldavel.lms.activity.Setting

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.gateway.Gateway
import app.gateway.handler.GatewayManager
import app.util.AesCrypto
import app.util.ByteUtils
import com.soldavel.lms.R
import com.soldavel.lms.activity.Test.AppPrivacyActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/**
 * J29: the cloud-report switch reaches the gateway and delete-cloud-data its server (one socket of
 * this test stands in for both), and the server's delete result is shown.
 */
@RunWith(RobolectricTestRunner::class)
class PrivacyJobTest {
    private val server = DatagramSocket(0, InetAddress.getByName("127.0.0.1")).apply { soTimeout = 10000 }
    private val mac = byteArrayOf(0x00, 0x12, 0x4B, 0x00, 0x01, 0x02)

    @After
    fun close() = server.close()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The next frame with the given command, decrypted: a frame to the gateway (type 1, command
     * at 41) or one to its server (type 0x10, the gateway MAC at 1, command at 47).
     */
    private fun receive(type: Int, command: Int): DatagramPacket {
        while (true) {
            val packet = DatagramPacket(ByteArray(1024), 1024)
            server.receive(packet)
            val plain = AesCrypto.decrypt(packet.data.copyOf(packet.length))
            val at = if (type == 0x10) 47 else 41
            if (plain.size > at && plain[0] == type.toByte() && (plain[at].toInt() and 0xFF) == command) {
                if (type == 0x10) assertArrayEquals(mac, plain.copyOfRange(1, 7))
                return packet
            }
        }
    }

    private fun onlineGateway() {
        val gateway = Gateway()
        gateway.serverIp1 = ByteUtils.stringToBytes("127.0.0.1", 24)
        gateway.serverPort = server.localPort
        gateway.ip = "127.0.0.1"
        gateway.localPort = server.localPort
        gateway.gatewayMacAddress = mac
        gateway.gatewayAccount = ByteUtils.stringToBytes("Admin", 24)
        gateway.gatewayPassword = ByteUtils.stringToBytes("PASSWORD", 16)
        GatewayManager.getInstance().shelfManager.markRead(gateway, true)
    }

    @Test
    fun switchAndDeleteGoToTheServerAndTheDeleteResultIsShown() {
        onlineGateway()
        val activity = Robolectric.buildActivity(PrivacySettingActivity::class.java).setup().get()

        // the switch: a 0x7A frame to the gateway
        val now = SystemClock.uptimeMillis()
        val switch = activity.ui.reportGatewayDataToCloudSwitch
        switch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        switch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
        receive(0x01, 0x7A)

        // delete cloud data, confirmed: a 0x61 frame; the server answers every gateway deleted
        activity.ui.deleteCloudDataLayout.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(2131296628).performClick()
        val request = receive(0x10, 0x61)
        val reply = ByteArray(56)
        reply[0] = 0x15
        mac.copyInto(reply, 1)
        reply[47] = 0x62
        reply[49] = 4
        for (i in 51..54) reply[i] = 1
        val wire = AesCrypto.encrypt(reply)
        server.send(DatagramPacket(wire, wire.size, request.socketAddress))

        val handler = activity.cloudDataHandler!!
        val until = System.currentTimeMillis() + 5000
        while (handler.dialogTipTv.text != activity.getString(R.string.deleteSuccess) && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            idle()
        }
        assertEquals(activity.getString(R.string.operationComplete), handler.dialogTitle.text.toString())
        assertEquals(activity.getString(R.string.deleteSuccess), handler.dialogTipTv.text.toString())
    }

    @Test
    fun privacyRowOpensThePrivacyPage() {
        val activity = Robolectric.buildActivity(PrivacySettingActivity::class.java).setup().get()
        activity.ui.appPrivacyLayout.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AppPrivacyActivity::class.java.name, started.component!!.className)
        val page = Robolectric.buildActivity(AppPrivacyActivity::class.java, started).setup().get()
        assertTrue(shadowOf(page.ui.webView).lastLoadedUrl.contains("#/privacy-"))
    }
}
