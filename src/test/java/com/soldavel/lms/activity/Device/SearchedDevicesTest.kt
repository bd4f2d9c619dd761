package com.soldavel.lms.activity.Device

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.soldavel.lms.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.DeviceFrames
import standin.GatewayFrames
import standin.GatewayStandIn
import standin.GatewayState
import standin.ServerFrames
import testing.AppGateway
import java.time.Duration

/**
 * Three devices of the user's own, which the app's device search (settings -> add device) finds after
 * login: a light of current firmware whose parameters fill two reports, a daylight sensor, and an older light.
 */
abstract class SearchedDevicesTest : SearchJobTest() {
    override val kept get() = emptyList<GatewayState.Device>()

    protected val lamp = device(0x11, byteArrayOf(0x01, 0x01), 34).apply {
        params.putAll(mapOf(0x30 to 50000, 0x01 to 120, 0x02 to 1, 0x23 to 0, 0x17 to 10, 0x24 to 20, 0x03 to 30,
            0x10 to 2, 0x11 to 1, 0x22 to 6))
    }
    protected val sensor = device(0x12, byteArrayOf(0x01, 0x06), 20)
    protected val oldLamp = device(0x13, byteArrayOf(0x01, 0x01), 5)
    protected val devices get() = listOf(lamp, sensor, oldLamp)

    /** A device at address 0x00nn with that device ID, running that version (factory ID 0x10nn, firmware ID 0x20nn). */
    private fun device(n: Int, deviceId: ByteArray, version: Int) = GatewayState.Device(byteArrayOf(0, n.toByte()), 1, "").apply {
        mac = byteArrayOf(0, 0x12, 0x4B, 0, 0, 0, 0, n.toByte())
        this.deviceId = deviceId
        runningVersion = byteArrayOf(0, 0, 0, version.toByte())
        runningFactoryId = byteArrayOf(0x10, n.toByte())
        runningFirmwareId = byteArrayOf(0x20, n.toByte())
    }

    @Before
    fun searchTheDevices() {
        standIn.state.searchable.addAll(devices)
        val (search, _) = startSearch({ it.ui.frameOne }, "180", DeviceFrames.CMD_SEARCH_DEVICES)
        counts(search, "3", "0")
        // each device's record at the gateway, as the app writes it once it has read the device's version and IDs
        for (d in devices) AppGateway.waitFor("the version of ${d.name} in its record at the gateway") {
            d.takeIf { it.version.contentEquals(it.runningVersion) }
        }
        stopAndList(search, DeviceFrames.CMD_SEARCH_DEVICES, 3)
    }

    /** The device list of the settings tab and the edit screen of one device on it. */
    protected fun edit(d: GatewayState.Device): DeviceEditActivity {
        main.miscFragment.binding!!.editDeviceLayout.performClick()
        val list = open(nextStarted(main), DeviceListActivity::class.java)
        AppGateway.rows(list.ui.recycleListView, 3)
            .single { it.findViewById<TextView>(R.id.deviceNameTv).text.toString() == d.name }
            .findViewById<View>(R.id.deviceLayout).performClick()
        return open(nextStarted(list), DeviceEditActivity::class.java)
    }

    /** The edit screen's "Device config": the parameters screen, once it has read them a second after opening. */
    protected fun parameters(edit: DeviceEditActivity): DeviceSettingParamsActivity {
        edit.ui.cardThree.performClick()
        val params = open(nextStarted(edit), DeviceSettingParamsActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        AppGateway.waitFor("the parameters read") { params.takeIf { it.loadingDialog == null } }
        return params
    }

    protected fun dialogText(): String? = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.dialogContent)?.text?.toString()
}

/** The version, factory ID and firmware ID read after the search: the current-firmware query, the firmware check. */
class SearchedDeviceFirmwareTest : SearchedDevicesTest() {
    private val server: GatewayStandIn = ServerFrames.startFor(standIn, 0)

    init {
        // the server's latest firmware for the lamp is the one it runs
        standIn.state.serverDeviceVersions[0x10112011] = byteArrayOf(0, 0, 0, 34)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun searchedDeviceIsReadAndSetAsCurrentFirmwareAndItsFirmwareCheckSendsItsIds() {
        for (d in devices) {
            assertArrayEquals(d.runningFactoryId, d.factoryId)
            assertArrayEquals(d.runningFirmwareId, d.firmwareId)
        }
        val edit = edit(lamp)
        assertEquals("00000022", edit.ui.footerView.text.toString().replace(" ", ""))

        // its parameters are read as a current firmware's, not with the old firmware's query
        val params = parameters(edit)
        assertEquals("50000", params.ui.inputFour.text.toString())
        assertNull(standIn.awaitCommand(0x33, 0))
        params.finish()

        // the firmware check asks the server with the lamp's IDs, and shows that it runs the latest
        edit.ui.actionButton.performClick()
        val check = AppGateway.waitFor("the firmware check at the server") { ServerFrames.awaitCommand(server, GatewayFrames.CMD_FIRMWARE_VERSION, 0) }
        assertArrayEquals(byteArrayOf(0x10, 0x11, 0x20, 0x11), ServerFrames.params(check).copyOf(4))
        AppGateway.waitFor("the answer shown") { dialogText()?.takeIf { it == edit.getString(R.string.lastVersion) } }
    }
}

/** The parameters of a device that fill two reports: all are read, and a save writes only what was changed. */
class SearchedDeviceParametersTest : SearchedDevicesTest() {
    @Test
    fun parametersOfTwoReportsAreReadAndASaveWritesOnlyTheChangedOne() {
        val params = parameters(edit(lamp))
        assertEquals("50000", params.ui.inputFour.text.toString())
        // the later report's baud rate, input voltage and reset time
        AppGateway.waitFor("the later report read") { params.ui.labelOne.text.toString().takeIf { it == "38400 Bd" } }
        assertEquals("0-10V", params.ui.labelFive.text.toString())
        assertEquals("6", params.ui.labelNine.text.toString())

        val before = HashMap(lamp.params)
        params.ui.inputFour.setText("60000")
        params.ui.toolbar.toolbar.rightSaveView.performClick()
        AppGateway.waitFor("the save done") { dialogText()?.takeIf { it == params.getString(R.string.settingDone) } }
        AppGateway.waitFor("the new life in the lamp") { lamp.params.takeIf { it[0x30] == 60000 } }
        Thread.sleep(1000)
        assertEquals(before + (0x30 to 60000), HashMap(lamp.params))
    }
}

/** Clear bind of the sensor: the gateway drops its binds and answers, so the request is sent once. */
class SearchedSensorClearBindTest : SearchedDevicesTest() {
    private val messageDialogOk = 2131296628

    @Test
    fun clearBindOfTheSensorIsAnsweredAndItsBindsAreGone() {
        val edit = edit(sensor)
        // the sensor was bound to the lamp before
        synchronized(standIn.state) {
            standIn.state.binds.add(GatewayState.Bind().apply { params = byteArrayOf(1, 0, 0, 0x12, 1, 0, 0x11, 1) + ByteArray(10) })
        }
        assertEquals(View.VISIBLE, edit.ui.cardOne.visibility)
        edit.ui.cardOne.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(messageDialogOk).performClick()
        val clear = AppGateway.waitFor("the clear bind at the gateway") { standIn.awaitCommand(DeviceFrames.CMD_CLEAR_BIND, 0) }
        assertArrayEquals(byteArrayOf(0, 0x12, 1), clear.params().copyOf(3))
        AppGateway.waitFor("the sensor's binds gone") { standIn.state.binds.takeIf { it.isEmpty() } }
        Thread.sleep(1500)
        assertEquals(1, standIn.received().count { it.isAppFrame && it.command() == DeviceFrames.CMD_CLEAR_BIND })
    }
}
