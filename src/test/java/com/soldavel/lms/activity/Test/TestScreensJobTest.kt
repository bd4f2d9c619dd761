package com.soldavel.lms.activity.Test

import android.content.Intent
import app.common.PrefHelper
import app.util.AesCrypto
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/** J30: the test screens start from an intent; their buttons do their work. */
@RunWith(RobolectricTestRunner::class)
class TestScreensJobTest {
    private var server: DatagramSocket? = null

    @After
    fun close() {
        server?.close()
    }

    @Test
    fun levelButtonsCheckOneLevel() {
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(TestActivity::class.java, Intent(context, TestActivity::class.java)).setup().get()
        activity.ui.colorThree.performClick()
        activity.ui.colorOne.performClick()
        assertTrue(activity.ui.colorOne.isChecked)
        assertFalse(activity.ui.colorThree.isChecked)
        activity.ui.colorFive.performClick()
        assertTrue(activity.ui.colorFive.isChecked)
        assertFalse(activity.ui.colorOne.isChecked)
    }

    /** Update, transfer, notify, query and close go to the server address of the setting. */
    @Test
    fun remoteFramesGoToTheServerOfTheSetting() {
        val context = RuntimeEnvironment.getApplication()
        PrefHelper.getInstance(context).setRemoteServerAddress("127.0.0.1")
        val socket = DatagramSocket(11001, InetAddress.getByName("127.0.0.1")).apply { soTimeout = 8000 }
        server = socket
        val activity = Robolectric.buildActivity(TestRemoteActivity::class.java, Intent(context, TestRemoteActivity::class.java)).setup().get()
        activity.ui.sendCommandButton.performClick()
        activity.ui.sendConfigButton.performClick()
        activity.ui.notifyButton.performClick()
        activity.ui.sendConfigButton2.performClick()
        activity.ui.queryButton.performClick()

        val seen = LinkedHashSet<Int>()
        while (seen.size < 5) {
            val packet = DatagramPacket(ByteArray(1024), 1024)
            socket.receive(packet)
            val plain = AesCrypto.decrypt(packet.data.copyOf(packet.length))
            assertEquals(0x10, plain[0].toInt())
            assertArrayEquals(byteArrayOf(0x00, 0x12, 0x4B, 0x00, 0xAA.toByte(), 0x0C), plain.copyOfRange(1, 7))
            seen.add(plain[47].toInt() and 0xFF)
        }
        assertEquals(setOf(0x51, 0x53, 0x55, 0x57, 0x49), seen)
    }
}
