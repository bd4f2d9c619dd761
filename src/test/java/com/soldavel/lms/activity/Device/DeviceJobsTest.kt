package com.soldavel.lms.activity.Device

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.SelectGatewayActivity
import com.soldavel.lms.activity.LoginToMain
import com.soldavel.lms.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import standin.DeviceFrames
import standin.GatewayStandIn
import standin.GatewayState
import testing.AppGateway

/**
 * The device screens after login as Admin against the stand-in, which has one light.
 * One class a job, so that each starts the app in a JVM of its own.
 */
@RunWith(RobolectricTestRunner::class)
abstract class DeviceJobsTest {
    protected val standIn = GatewayStandIn(GatewayStandIn.DISCOVERY_PORT)
    /**
     * The MAC ends in 1. The edit screen later shows it byte-reversed, and this address {0,1} as
     * "0001".
     */
    protected val light = GatewayState.Device(byteArrayOf(0, 1), 1, "Light 1").apply {
        mac = byteArrayOf(0, 0x12, 0x4B, 0, 0, 0, 0, 1)
        devInGatewayIndex = byteArrayOf(0, 1)
    }
    protected lateinit var main: MainActivity

    /** The devices the stand-in has, which come down at login to the administrator's device list. */
    protected open val kept: List<GatewayState.Device> get() = listOf(light)

    @Before
    fun loginToMain() {
        // `kept` is read here, after construction, so an override that returns a subclass's own
        // fields (daliLight below) sees them initialized. The devices must be in the state before
        // login, since they come down then.
        standIn.state.devices.addAll(kept)
        main = LoginToMain.start(standIn)
        // The zero wait makes each poll check once. waitFor's polling supplies the waiting.
        AppGateway.waitFor("the download") { standIn.awaitCommand(GatewayStandIn.CMD_SUB_ACCOUNT_BITMAP, 0) }
        // takeIf turns false into null, and waitFor keeps polling until its block returns
        // non-null.
        AppGateway.waitFor("the loading dialog closed") { (main.loadingDialog == null).takeIf { it } }
    }

    @After
    fun stop() {
        standIn.stop()
    }

    /** Starts the screen the intent names, as the system would. */
    protected fun <T : Activity> open(intent: Intent?, screen: Class<T>): T {
        // A wrong navigation fails here by class name. The !! fails when nothing was started at
        // all.
        assertEquals(screen.name, intent!!.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /**
     * Each call takes the next intent off the shadow's queue, so a second call returns a later one
     * or null.
     */
    protected fun nextStarted(from: Activity): Intent? = shadowOf(from).nextStartedActivity
}

/** From the settings tab's add-device entry through the gateway and the search mode to the search screen. */
abstract class SearchJobTest : DeviceJobsTest() {
    protected fun searchScreen(modeFrame: (SelectSearchModeActivity) -> View): SearchDevicesActivity {
        main.miscFragment.binding!!.addDeviceLayout.performClick()
        val select = open(nextStarted(main), SelectGatewayActivity::class.java)
        AppGateway.rows(select.ui.recyclerView, 1)[0].findViewById<View>(R.id.gatewayItemLayout).performClick()
        val mode = open(nextStarted(select), SelectSearchModeActivity::class.java)
        modeFrame(mode).performClick()
        return open(nextStarted(mode), SearchDevicesActivity::class.java)
    }

    /** Opens the search in the mode the frame picks, checks its countdown, starts it; returns the screen and the frame's first parameter. */
    protected fun startSearch(modeFrame: (SelectSearchModeActivity) -> View, countdown: String, command: Int): Pair<SearchDevicesActivity, Int> {
        val search = searchScreen(modeFrame)
        assertEquals(countdown, search.ui.radarView.text)
        search.ui.searchDeviceTv.performClick()
        AppGateway.waitFor("the search running") { search.searching.takeIf { it } }
        // The masking reads the byte as unsigned. 180 arrives as the signed byte -76, and -76 and
        // 0xFF gives back 180.
        return search to (standIn.awaitCommand(command, 0)!!.params()[0].toInt() and 0xFF)
    }

    protected fun counts(search: SearchDevicesActivity, new: String, updated: String) = AppGateway.waitFor("$new new, $updated updated") {
        (search.ui.newAddNumberTv.text.toString() to search.ui.updateNumberTv.text.toString()).takeIf { it == (new to updated) }
    }

    /** Stops the search (a second after the start: the button ignores quicker taps) and lists the results. */
    protected fun stopAndList(search: SearchDevicesActivity, stopCommand: Int, count: Int): List<String> {
        AppGateway.waitFor("a second since the start") { (System.currentTimeMillis() - search.lastUpdate > search.periodMillis).takeIf { it } }
        // The ZigBee search starts and stops with the same command. Clearing the received frames
        // makes the wait below match the stop frame, not the start.
        standIn.clearReceived()
        search.ui.searchDeviceTv.performClick()
        standIn.awaitCommand(stopCommand, 5000)!!
        val result = open(nextStarted(search), SearchDevicesResultActivity::class.java)
        // The rows are sorted so the order the result screen lists them in does not matter.
        return AppGateway.rows(result.ui.recyclerView, count).map { it.findViewById<TextView>(R.id.deviceNameTv).text.toString() }.sorted()
    }
}

class SearchDevicesJobTest : SearchJobTest() {
    @Test
    fun searchCountsNewAndUpdatedDevicesStopsAndListsThem() {
        // the light it has and a new lamp answer the search
        val lamp = GatewayState.Device(byteArrayOf(0, 2), 1, "").apply { mac = byteArrayOf(0, 0x12, 0x4B, 0, 0, 0, 0, 2) }
        // The light is already in the state's devices, so it counts as updated. The lamp is not,
        // so it counts as new, hence the counts "1" and "1".
        standIn.state.searchable.addAll(listOf(light, lamp))
        val (search, countdown) = startSearch({ it.ui.frameOne }, "180", DeviceFrames.CMD_SEARCH_DEVICES)
        assertEquals(180, countdown)
        counts(search, "1", "1")
        // The lamp was built without a gateway index. The wait ends once any byte of it is
        // non-zero.
        AppGateway.waitFor("the lamp's record at the gateway") { lamp.devInGatewayIndex.takeIf { it.any { b -> b != 0.toByte() } } }
        assertTrue(standIn.state.devices.contains(lamp))

        val names = stopAndList(search, DeviceFrames.CMD_SEARCH_DEVICES, 2)
        assertEquals(0, standIn.state.searchCountdown)
        assertEquals(listOf(lamp.name, "Light 1").sorted(), names)
        // The lamp was built with an empty name, so a non-empty one shows a name was written to it
        // during the job.
        assertNotEquals("", lamp.name)
    }
}

class SearchDaliDevicesJobTest : SearchJobTest() {
    @Test
    fun daliChannelOneSearchFindsItsDevicesAndEnds() {
        // a DALI light on channel 1 answers; the ZigBee light is not searched for on a DALI channel
        val dali = GatewayState.Device(byteArrayOf(3, 0), 0xFC, "").apply { mac = byteArrayOf(0, 0x12, 0x4B, 0, 0, 0, 0, 3) }
        standIn.state.searchable.addAll(listOf(light, dali))
        val (search, channel) = startSearch({ it.ui.frameTwo }, "360", DeviceFrames.CMD_SEARCH_DALI)
        // For a DALI search, the frame's first parameter is the channel rather than a countdown.
        assertEquals(1, channel)
        counts(search, "1", "0")
        AppGateway.waitFor("the channel's end told") { ShadowToast.getTextOfLatestToast()?.takeIf { it == "Search DALI Channel-1 Finish" } }
        AppGateway.waitFor("the DALI light's record at the gateway") { dali.name.takeIf { it.isNotEmpty() } }

        assertEquals(listOf("Dali-1-3"), stopAndList(search, DeviceFrames.CMD_STOP_DALI, 1))
        assertEquals("Dali-1-3", dali.name)
    }
}

class DeviceListAndEditJobTest : DeviceJobsTest() {
    private val messageDialogOk = 2131296628

    @Test
    fun listShowsTheLightRenameAddressCheckAndDeleteReachTheGateway() {
        main.miscFragment.binding!!.editDeviceLayout.performClick()
        val list = open(nextStarted(main), DeviceListActivity::class.java)
        var row = AppGateway.rows(list.ui.recycleListView, 1)[0]
        assertEquals("Light 1", row.findViewById<TextView>(R.id.deviceNameTv).text.toString())

        // rename: the record goes to the gateway, and its echo updates the list
        row.findViewById<View>(R.id.deviceLayout).performClick()
        var edit = open(nextStarted(list), DeviceEditActivity::class.java)
        assertEquals("Light 1", edit.ui.input.text.toString())
        assertEquals("0001", edit.ui.labelTwo.text.toString().replace(" ", ""))
        // The MAC 00 12 4B 00 00 00 00 01 is shown byte-reversed, each byte followed by a space,
        // the last one included.
        assertEquals("01 00 00 00 00 4B 12 00 ", edit.ui.labelOne.text.toString().uppercase())
        edit.ui.input.setText("Desk lamp")
        edit.ui.toolbar.toolbar.rightSaveView.performClick()
        // The screen closes on save, before the gateway answers, so the new name is awaited at the
        // gateway and then in the list.
        assertTrue(edit.isFinishing)
        AppGateway.waitFor("the new name at the gateway") { light.name.takeIf { it == "Desk lamp" } }
        // The row is fetched again because the list rebinds its views once the echo arrives.
        row = AppGateway.waitFor("the new name in the list") {
            AppGateway.rows(list.ui.recycleListView, 1)[0].takeIf { it.findViewById<TextView>(R.id.deviceNameTv).text.toString() == "Desk lamp" }
        }

        // identify (the "bind" button): the light blinks for two seconds
        row.findViewById<View>(R.id.deviceLayout).performClick()
        edit = open(nextStarted(list), DeviceEditActivity::class.java)
        edit.ui.thirdButton.performClick()
        AppGateway.waitFor("the light blinking") { light.identifySeconds.takeIf { it == 2 } }

        // address check: the light has joined again at address 0x0005
        synchronized(standIn.state) { light.address = byteArrayOf(0, 5) }
        edit.ui.secondButton.performClick()
        AppGateway.waitFor("the new address shown") { edit.ui.labelTwo.text.toString().replace(" ", "").takeIf { it == "0005" } }
        assertEquals(edit.getString(R.string.deviceAddressChanged), edit.addressDialog!!.dialogTipTv.text.toString())

        // delete: confirmed, sent a second later, and gone at the gateway and in the app
        edit.ui.cardTwo.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(messageDialogOk).performClick()
        // Idling the looper one second lets the delayed delete go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        AppGateway.waitFor("the light gone at the gateway") { (!standIn.state.devices.contains(light)).takeIf { it } }
        AppGateway.waitFor("the delete confirmed") {
            edit.deleteDialog!!.dialogTipTv.text.toString().takeIf { it == edit.getString(R.string.deleteSuccess) }
        }
        AppGateway.waitFor("the list empty") { list.ui.recycleListView.adapter!!.itemCount.takeIf { it == 0 } }
    }
}

/** The parameters of a ZigBee light and of a DALI light, read from the devices and set. */
class DeviceParametersJobTest : DeviceJobsTest() {
    private val daliLight = GatewayState.Device(byteArrayOf(5, 0), 0xFC, "Dali-1-5").apply {
        mac = byteArrayOf(0, 0x12, 0x4B, 0, 0, 0, 0, 5)
        devInGatewayIndex = byteArrayOf(0, 2)
        daliMax = 254
        daliMin = 0
        daliPowerOn = 127
    }
    override val kept get() = listOf(light, daliLight)

    init {
        light.version = byteArrayOf(0, 0, 0, 34)
        // These are read back by the parameters screen below: 0x30 as inputFour "50000", 0x01 as
        // labelTen "120", 0x02 as switchTwo checked, 0x17 as inputTwo "10" and 0x24 as inputOne
        // "20".
        light.params.putAll(mapOf(0x30 to 50000, 0x01 to 120, 0x02 to 1, 0x23 to 0, 0x17 to 10, 0x24 to 20))
    }
    private val messageDialogOk = 2131296628

    private fun edit(list: DeviceListActivity, name: String): DeviceEditActivity {
        // single fails unless exactly one of the two rows has the name.
        AppGateway.rows(list.ui.recycleListView, 2)
            .single { it.findViewById<TextView>(R.id.deviceNameTv).text.toString() == name }
            .findViewById<View>(R.id.deviceLayout).performClick()
        return open(nextStarted(list), DeviceEditActivity::class.java)
    }

    private fun typeAndSave(save: View, vararg fields: Pair<EditText, String>) {
        // All fields are filled before one save, so a single write carries every change.
        for ((field, text) in fields) field.setText(text)
        save.performClick()
    }

    @Test
    fun deviceAndDaliParametersReadAndSet() {
        main.miscFragment.binding!!.editDeviceLayout.performClick()
        val list = open(nextStarted(main), DeviceListActivity::class.java)

        // the light's parameters, read a second after the screen opens
        var edit = edit(list, "Light 1")
        edit.ui.cardThree.performClick()
        val params = open(nextStarted(edit), DeviceSettingParamsActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        AppGateway.waitFor("the life read") { params.ui.inputFour.text.toString().takeIf { it == "50000" } }
        assertEquals("120", params.ui.labelTen.text.toString())
        assertTrue(params.ui.switchTwo.checked2)
        assertEquals("10", params.ui.inputTwo.text.toString())
        assertEquals("20", params.ui.inputOne.text.toString())
        typeAndSave(params.ui.toolbar.toolbar.rightSaveView,
            params.ui.inputFour to "60000", params.ui.inputTwo to "25", params.ui.inputOne to "30")
        AppGateway.waitFor("the new values in the light") {
            light.params.takeIf { it[0x30] == 60000 && it[0x17] == 25 && it[0x24] == 30 }
        }
        // 0x01 was not edited and keeps 120, while the three edited keys took their new values.
        assertEquals(120, light.params[0x01])

        // the DALI light's levels: read, set, and reset to the defaults
        edit = edit(list, "Dali-1-5")
        edit.ui.cardThree.performClick()
        val dali = open(nextStarted(edit), DaliSettingParamsActivity::class.java)
        // The numbers agree with a percentage of the maximum level. A stored 127 of 254 shows as
        // "50", and 100 typed with the maximum set to 200 gives 200.
        AppGateway.waitFor("the power-on level read") { dali.ui.phoneInput.text.toString().takeIf { it == "50" } }
        assertEquals("254", dali.ui.emailInput.text.toString())
        assertEquals("0", dali.ui.nameInput.text.toString())
        typeAndSave(dali.ui.toolbar.toolbar.rightSaveView,
            dali.ui.emailInput to "200", dali.ui.nameInput to "10", dali.ui.phoneInput to "100")
        AppGateway.waitFor("the new levels in the DALI light") {
            daliLight.takeIf { it.daliMax == 200 && it.daliMin == 10 && it.daliPowerOn == 200 }
        }
        dali.ui.submitButton.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(messageDialogOk).performClick()
        // After the reset the maximum reads 254 again, the minimum 1 and the power-on level 254.
        AppGateway.waitFor("the defaults read again") { dali.ui.emailInput.text.toString().takeIf { it == "254" } }
        AppGateway.waitFor("the minimum read again") { dali.ui.nameInput.text.toString().takeIf { it == "1" } }
        assertEquals(254, daliLight.daliPowerOn)
    }
}

/** The read failing: the light is out of reach, so the read times out and the screen closes. */
class DeviceParametersTimeoutJobTest : DeviceJobsTest() {
    init {
        light.version = byteArrayOf(0, 0, 0, 34)
    }

    @Test
    fun parametersReadTimesOutAndTheScreenCloses() {
        // The light was already downloaded at login, so it stays on the list. With no device to
        // answer, the read has nothing to wait for but the timeout.
        synchronized(standIn.state) { standIn.state.devices.remove(light) }
        main.miscFragment.binding!!.editDeviceLayout.performClick()
        val list = open(nextStarted(main), DeviceListActivity::class.java)
        AppGateway.rows(list.ui.recycleListView, 1)[0].findViewById<View>(R.id.deviceLayout).performClick()
        val edit = open(nextStarted(list), DeviceEditActivity::class.java)
        edit.ui.cardThree.performClick()
        val params = open(nextStarted(edit), DeviceSettingParamsActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // This waits up to 30 seconds, longer than the default, for the app's read timeout to
        // pass.
        val dialog = AppGateway.waitFor("the timeout message", 30000) {
            ShadowDialog.getLatestDialog()?.takeIf { d ->
                d.findViewById<TextView>(R.id.dialogContent)?.text.toString() == params.getString(R.string.readDeviceParamsTimeOut)
            }
        }
        assertEquals(false, params.isReadSucceed)
        dialog.findViewById<View>(2131296628).performClick()
        // Confirming the timeout message closes the parameters screen.
        assertTrue(params.isFinishing)
    }
}
