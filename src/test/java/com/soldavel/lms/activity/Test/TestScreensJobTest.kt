package com.soldavel.lms.activity.Test

import android.content.Intent
import app.bean.EnergyUsageRecord
import app.common.PrefHelper
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.EnergyFrames
import standin.GatewayStandIn
import standin.GatewayState
import standin.ServerFrames
import testing.AppGateway

/** The test screens start from an intent and their buttons do their work. One class a screen (an app start each). */
@RunWith(RobolectricTestRunner::class)
class TestActivityJobTest {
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
}

/**
 * The remote test screen's frames go to the server of the setting (here the stand-in's server on the screen's port
 * 11001, keeping the records of the screen's gateway and device), and the app takes in the server's answers.
 */
@RunWith(RobolectricTestRunner::class)
class TestRemoteJobTest {
    /** The gateway and device (endpoint 0x80) the screen's buttons name, and the year 2020 of their key. */
    private val gatewayMac = byteArrayOf(0x00, 0x12, 0x4B, 0x00, 0xAA.toByte(), 0x0C)
    private val deviceMac = byteArrayOf(0x22, 0x3A, 0xF6.toByte(), 0x19, 0x00, 0x4B, 0x12, 0x00)
    private val server = GatewayStandIn(11001).apply {
        state.mac = gatewayMac
        state.energyRecords.add(GatewayState.EnergyRecord(deviceMac, 0x80, 2020, 1, 2, 123, 150))
        state.energyRecords.add(GatewayState.EnergyRecord(deviceMac, 0x80, 2020, 3, 1, 40, 60))
    }

    @After
    fun stop() = server.stop()

    private fun answered(command: Int) {
        val frame = AppGateway.waitFor("an answer to 0x%02X".format(command)) {
            ServerFrames.awaitCommand(server, command, 0)?.takeIf { it.reply != null }
        }
        assertEquals(gatewayMac.toList(), frame.plain.copyOfRange(1, 7).toList())
    }

    /** Waits for the record the app posts from an answer: the device's used energy, in kWh, slot 1 first. */
    private fun posted(used: List<Float>) = AppGateway.waitFor("the energy the answer carries") {
        EventBus.getDefault().removeStickyEvent(EnergyUsageRecord::class.java)?.takeIf { e ->
            e.energyList.map { it.value }.take(used.size) == used
        }
    }

    @Test
    fun remoteFramesGoToTheServerOfTheSettingAndItsAnswersAreTakenIn() {
        val context = RuntimeEnvironment.getApplication()
        PrefHelper.getInstance(context).setRemoteServerAddress("127.0.0.1")
        server.start()
        val activity = Robolectric.buildActivity(TestRemoteActivity::class.java, Intent(context, TestRemoteActivity::class.java)).setup().get()

        // update: the device's month (January 2020, by day); notify: its year (by month)
        activity.ui.sendCommandButton.performClick()
        answered(EnergyFrames.CMD_MONTH_DEVICE)
        posted(listOf(0f, 12.3f))
        activity.ui.notifyButton.performClick()
        answered(EnergyFrames.CMD_YEAR_DEVICE)
        posted(listOf(12.3f, 0f, 4f))

        // transfer, query and close: all devices' month and year, and the error list
        activity.ui.sendConfigButton.performClick()
        activity.ui.sendConfigButton2.performClick()
        activity.ui.queryButton.performClick()
        answered(EnergyFrames.CMD_MONTH_ALL)
        answered(EnergyFrames.CMD_YEAR_ALL)
        answered(EnergyFrames.CMD_DEVICE_ERRORS)
    }
}
