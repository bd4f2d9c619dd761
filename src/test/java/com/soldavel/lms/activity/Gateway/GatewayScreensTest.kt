package com.soldavel.lms.activity.Gateway

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.gateway.Gateway
import app.util.ByteUtils
import com.soldavel.lms.R
import com.soldavel.lms.activity.LoginToMain
import com.soldavel.lms.activity.MainActivity
import com.soldavel.lms.activity.Login.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.GatewayFrames
import standin.GatewayStandIn
import standin.ServerFrames
import standin.GatewayState
import testing.AppGateway
import java.time.Duration

/**
 * The gateway screens, reached from the main screen's settings tab after login as Admin against the
 * stand-in. One class a job, so that each starts the app in a JVM of its own.
 */
@RunWith(RobolectricTestRunner::class)
abstract class GatewayScreensTest {
    protected val standIn = GatewayStandIn(GatewayStandIn.DISCOVERY_PORT)
    protected lateinit var main: MainActivity
    /** The gateway's server stand-in, for the tests that need it. */
    protected var server: GatewayStandIn? = null

    /** The view showMessageDialog gives the dialog's onClose (its positive button). */
    protected val MESSAGE_DIALOG_OK = 2131296628

    @Before
    fun loginToMain() {
        standIn.state.apply {
            // a CC2538 version above 3 lets the screens ask for the channel and PAN ID (0x93)
            cc2538Version = byteArrayOf(0, 0, 0, 4)
            stm32Version = byteArrayOf(0, 0, 0, 40)
            // PAN ID 0x1234, channel 15, battery state 1 (discharging)
            enOceanVersion = byteArrayOf(0x12, 0x34, 15, 1)
        }
        main = LoginToMain.start(standIn) { known() }
        AppGateway.waitFor("the download") { standIn.awaitCommand(GatewayStandIn.CMD_SUB_ACCOUNT_BITMAP, 0) }
        AppGateway.waitFor("the loading dialog closed") { (main.loadingDialog == null).takeIf { it } }
    }

    /** Rows the app keeps before the login (LoginToMain.start's known). */
    protected open fun known() {}

    @After
    fun stop() {
        server?.stop()
        standIn.stop()
    }

    /** The way in: settings tab, gateway settings entry, the list; returns the list screen. */
    protected fun openList(): GatewayListActivity {
        main.miscFragment.binding!!.gatewaySettingLayout.performClick()
        return start(shadowOf(main).nextStartedActivity, GatewayListActivity::class.java)
    }

    /** Taps the list's row of the gateway named so (the stand-in by default); returns the intent it starts. */
    protected fun tapGateway(list: Activity, rows: Int = 1, name: String = standIn.state.name): Intent {
        tapRow(list.findViewById(R.id.recycleListView) ?: list.findViewById(R.id.search_list_list), rows, name)
        return shadowOf(list).nextStartedActivity
    }

    protected fun tapRow(rv: RecyclerView, rows: Int, name: String) {
        AppGateway.waitFor("$rows gateway rows") { rv.adapter!!.itemCount.takeIf { it == rows } }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 2000)
        val row = (0 until rows).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
            .single { it.findViewById<TextView>(R.id.gatewayName).text.toString().startsWith(name) }
        row.findViewById<View>(R.id.gatewayItemLayout).performClick()
    }

    protected fun openEdit(): GatewayEditActivity = start(tapGateway(openList()), GatewayEditActivity::class.java)

    protected fun <T : Activity> start(intent: Intent, screen: Class<T>): T {
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** The gateway settings screen, from the edit screen's settings row. */
    protected fun openSettings(): GatewaySettingActivity {
        val edit = openEdit()
        edit.ui.rowEight.performClick()
        return start(shadowOf(edit).nextStartedActivity, GatewaySettingActivity::class.java)
    }

    /** The static IP screen: the settings screen's IP row, then the dialog's static IP entry; filled in and saved. */
    protected fun saveStaticIp(settings: GatewaySettingActivity, ip: String, mask: String, router: String): GatewaySettingIpActivity {
        settings.ui.gatewayIpLayout.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmTv).performClick()
        val screen = start(shadowOf(settings).nextStartedActivity, GatewaySettingIpActivity::class.java)
        screen.uiBinding.secondInput.setText(ip)
        screen.uiBinding.thirdInput.setText(mask)
        screen.uiBinding.firstInput.setText(router)
        screen.uiBinding.toolbar.toolbar.rightSaveView.performClick()
        // the save is sent a second after the tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        return screen
    }

    protected fun toast(text: String) = AppGateway.waitFor("the toast \"$text\"") {
        ShadowToast.getTextOfLatestToast()?.takeIf { it == text }
    }
}

class GatewayListTest : GatewayScreensTest() {
    @Test
    fun theListShowsTheGatewayATapOpensItsEditScreenWhichDeletesIt() {
        val list = openList()
        val rv = list.findViewById<RecyclerView>(R.id.recycleListView)
        // the row counts the gateway's devices (none kept)
        val row = AppGateway.rows(rv, 1)[0]
        assertEquals(list.getString(R.string.deviceNumber) + " 0", row.findViewById<TextView>(R.id.gatewayDeviceNumTv).text.toString())
        val edit = tapGateway(list)
        assertEquals(GatewayEditActivity::class.java.name, edit.component!!.className)
        val gateway = edit.getSerializableExtra("Gateway") as Gateway
        assertEquals(standIn.state.name, ByteUtils.bytesToString(gateway.gatewayName))

        // the edit screen's delete row removes the gateway from the app's database and closes the screen
        val editScreen = start(edit, GatewayEditActivity::class.java)
        editScreen.ui.rowNine.performClick()
        assertTrue(editScreen.isFinishing)
        assertNull(app.gateway.handler.GatewayManager.getInstance().routeResolver.findGateway(standIn.state.mac))
        // and from the list the user returns to, and the list opened again
        AppGateway.waitFor("the row gone") { rv.adapter!!.itemCount.takeIf { it == 0 } }
        assertEquals(0, openList().findViewById<RecyclerView>(R.id.recycleListView).adapter!!.itemCount)
    }
}

class GatewayEditTest : GatewayScreensTest() {
    @Test
    fun renameAndChannelReachTheGateway() {
        val edit = openEdit()
        // the screen asked for the channel and PAN ID on opening; the answer shows the channel
        assertEquals("Stand-in gateway", edit.ui.input.text.toString())
        AppGateway.waitFor("the channel") { edit.ui.gatewayChannelTv.text.toString().takeIf { it == "15" } }

        // pick channel 20 (index 9 of 11..26)
        edit.ui.gatewayChannelLayout.performClick()
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(picker).clickOnItem(9)
        toast(edit.getString(R.string.settingDone))
        // the opening query's answer can come after the pick and give the toast first: wait for the set's answer too
        AppGateway.waitFor("channel 20 at the gateway and on screen") {
            (standIn.state.enOceanVersion[2].toInt() == 20 && edit.ui.gatewayChannelTv.text.toString() == "20").takeIf { it }
        }
        assertEquals(20, standIn.state.enOceanVersion[2].toInt())
        assertEquals("20", edit.ui.gatewayChannelTv.text.toString())
        assertEquals(0x1234, (standIn.state.enOceanVersion[0].toInt() and 0xFF shl 8) or (standIn.state.enOceanVersion[1].toInt() and 0xFF))

        // broadcast: the switch starts on; a tap turns it off at the gateway
        assertEquals(edit.getString(R.string.gateway_edit_broadcast_state_on), edit.ui.broadcastTv.text.toString())
        edit.ui.gatewayBroadcastSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        AppGateway.waitFor("the broadcast off at the gateway") { standIn.state.broadcastOn?.takeIf { !it } }
        assertEquals(edit.getString(R.string.gateway_edit_broadcast_state_off), edit.ui.broadcastTv.text.toString())

        // rename and tap done
        edit.ui.input.setText("Hall gateway")
        edit.ui.toolbar.toolbar.rightSaveView.performClick()
        AppGateway.waitFor("the new name at the gateway") { standIn.state.name.takeIf { it == "Hall gateway" } }
        AppGateway.waitFor("the edit screen closed") { edit.isFinishing.takeIf { it } }
        // the gateway announces itself with its new name: the app keeps it, and the list shows it
        val store = app.gateway.handler.GatewayManager.getInstance().routeResolver
        AppGateway.waitFor("the new name kept") {
            ByteUtils.bytesToString(store.findGateway(standIn.state.mac)!!.gatewayName).takeIf { it == "Hall gateway" }
        }
        val row = AppGateway.rows(openList().findViewById(R.id.recycleListView), 1)[0]
        assertEquals("Hall gateway", row.findViewById<TextView>(R.id.gatewayName).text.toString())
    }
}

class GatewayInfoTest : GatewayScreensTest() {
    init {
        // the gateway's server, which the search reply names
        server = ServerFrames.startFor(standIn, 0)
    }

    @Test
    fun infoShowsVersionsBatteryChannelAndPanIdAndChecksFirmware() {
        val edit = openEdit()
        edit.ui.rowFive.performClick()
        val info = start(shadowOf(edit).nextStartedActivity, GatewayInfoActivity::class.java)
        // versions as the search reply gave them, hex
        assertEquals("00 00 00 28", info.ui.hintTwo.text.toString().trim())
        assertEquals("00 00 00 04", info.ui.status.text.toString().trim())
        assertEquals("02 00 00 00 00 01", info.ui.labelThree.text.toString().trim())
        // a new-version gateway (Bluetooth version above 0) shows its battery state: 1 is discharging
        assertEquals(View.VISIBLE, info.ui.rowOne.visibility)
        assertEquals(info.getString(R.string.discharging), info.ui.value.text.toString())
        // channel and PAN ID, as the gateway answers the screen's 0x93
        AppGateway.waitFor("the channel") { info.ui.labelOne.text.toString().takeIf { it == "15" } }
        assertEquals((0x1234).toString(), info.ui.valueTwo.text.toString())
        assertNotNull(standIn.awaitCommand(GatewayFrames.CMD_PAN_ID, 0))

        // the STM32 firmware check asks the cloud server, which offers nothing newer than version 40
        info.ui.primaryButton.performClick()
        AppGateway.waitFor("the up-to-date dialog") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.dialogContent)?.text?.toString()
                ?.takeIf { it == info.getString(R.string.lastVersion) }
        }
    }
}

class GatewaySettingTest : GatewayScreensTest() {
    @Test
    fun powerSwitchTypeAndStaticIpAreSetAtTheGatewayAndRestartReturnsToLogin() {
        val settings = openSettings()
        // letters in the power field are told under it
        settings.ui.gatewayPowerET.setText("abc")
        assertEquals(View.VISIBLE, settings.ui.gatewayPowerTipTv.visibility)
        // power 600 W: sent a second after save as 60 (tens of W)
        settings.ui.gatewayPowerET.setText("600")
        settings.ui.toolbarCard.toolbar.rightSaveView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        AppGateway.waitFor("the power at the gateway") { standIn.state.gatewayType.takeIf { it.toInt() == 60 } }
        // the gateway announces itself with the new power, which closes the progress
        toast(settings.getString(R.string.settingDone))
        assertNull(settings.progressDialog)
        assertEquals("600", settings.ui.gatewayPowerET.text.toString())

        // DALI switch type: the second choice (1) is kept by the gateway and shown from its answer
        settings.ui.gatewaySwitchTypeLayout.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogMode2Tv).performClick()
        // the picked name (the row's own) shows at once, so the wait is for the gateway's answer
        AppGateway.waitFor("the gateway's answer") {
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialogContent)?.text?.toString()
                ?.takeIf { it == settings.getString(R.string.settingDone) }
        }
        assertEquals(1, standIn.state.bluetoothVersion[2].toInt())
        assertEquals(settings.getString(R.string.auto_detection), settings.ui.gatewaySwitchTypeTv.text.toString())

        val ipScreen = saveStaticIp(settings, "127.0.0.1", "255.0.0.0", "127.0.0.2")
        toast(ipScreen.getString(R.string.setGatewayIPSuccess))
        assertTrue(standIn.state.staticIp)
        assertEquals("255.0.0.0", standIn.state.subnetMask)
        assertEquals("127.0.0.2", standIn.state.defaultGateway)
        assertEquals("127.0.0.2", ipScreen.uiBinding.firstInput.text.toString())

        // back to DHCP: the dialog's change entry; the gateway's answer closes the progress
        settings.ui.gatewayIpLayout.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.changeTv).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        AppGateway.waitFor("DHCP at the gateway") { (!standIn.state.staticIp).takeIf { it } }
        AppGateway.waitFor("the IP progress closed") { (settings.progressDialog == null).takeIf { it } }
        assertEquals(settings.getString(R.string.gateway_get_ip), settings.ui.gatewaySetIpModeTv.text.toString())

        // restart: confirmed, the gateway gets 0xE4 and the app returns to the login screen
        settings.ui.gatewayRestartLayout.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(MESSAGE_DIALOG_OK).performClick()
        assertNotNull(standIn.awaitCommand(0xE4, 5000))
        assertEquals(LoginActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }
}

class GatewaySettingTimeoutTest : GatewayScreensTest() {
    @Test
    fun aGatewayThatDoesNotAnswerTheStaticIpEndsInTheFailureToast() {
        val settings = openSettings()
        standIn.stop()
        val ipScreen = saveStaticIp(settings, "127.0.0.1", "255.0.0.0", "127.0.0.2")
        // sent, resent twice a second apart, then given up: GatewaySetIpTimeOutEvent
        AppGateway.waitFor("the failure toast") {
            ShadowToast.getTextOfLatestToast()?.takeIf { it == ipScreen.getString(R.string.setGatewayIPFailed) }
        }
        assertNull(ipScreen.progressDialog)
        assertFalse(standIn.state.staticIp)
    }
}

class GatewayDeleteDaliTest : GatewayScreensTest() {
    @Test
    fun deleteAShortAddressThenAllOfChannelOneAndSendARawCommand() {
        standIn.state.daliDevices.apply {
            add(GatewayState.DaliDevice(1, 1))
            add(GatewayState.DaliDevice(1, 5))
            add(GatewayState.DaliDevice(2, 3))
        }
        val edit = openEdit()
        assertEquals(View.VISIBLE, edit.ui.gatewayDeleteDaliLayout.visibility)
        edit.ui.gatewayDeleteDaliLayout.performClick()
        val dali = start(shadowOf(edit).nextStartedActivity, GatewayDeleteDaliActivity::class.java)

        // a number too large for an int is out of range, as 65 is
        dali.ui.enterDaliAddressET.setText("99999999999")
        dali.ui.sendAddressView.performClick()
        assertEquals(String.format(dali.getString(R.string.rangeMustBetween), 1, 64), ShadowToast.getTextOfLatestToast())

        // short address 5 on channel 1 (the default channel)
        dali.ui.enterDaliAddressET.setText("5")
        dali.ui.sendAddressView.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(MESSAGE_DIALOG_OK).performClick()
        AppGateway.waitFor("address 5 deleted") { standIn.state.daliDevices.none { it.address == 5 }.takeIf { it } }

        // all of channel 1: the gateway answers the channel query, then the countdown deletes address by address
        dali.ui.channel1DeleteView.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(MESSAGE_DIALOG_OK).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // nothing has failed yet: the progress waits for the gateway's answer
        assertEquals("Channel 1: waiting for the gateway, no lamp deleted yet", dali.progressDialog!!.dialogTipTv.text.toString())
        assertNotNull(standIn.awaitCommand(GatewayFrames.CMD_DALI_CHANNEL, 5000))
        AppGateway.waitFor("address 1 deleted", 15000) {
            standIn.state.daliDevices.none { it.channel == 1 }.takeIf { it }
        }
        AppGateway.waitFor("the countdown shown") {
            dali.progressDialog?.dialogTipTv?.text?.toString()?.takeIf { it.isNotEmpty() }
        }
        dali.timer?.cancel()
        assertEquals(listOf(3), standIn.state.daliDevices.map { it.address })

        // a raw DALI command: type 1, address 5, opcodes 144 and 0; an address too large for an int sends nothing
        dali.ui.cmdTypeET.setText("1")
        dali.ui.addressET.setText("99999999999")
        dali.ui.opCodeET.setText("144")
        dali.ui.opCode2ET.setText("0")
        dali.ui.thirdCommandView.performClick()
        assertEquals("Invalid number", ShadowToast.getTextOfLatestToast())
        dali.ui.addressET.setText("5")
        dali.ui.thirdCommandView.performClick()
        val raw = AppGateway.waitFor("the raw command at the gateway") { standIn.state.daliCommands.firstOrNull() }
        assertEquals(listOf(5, 0xFC, 144, 0, 1), raw.map { it.toInt() and 0xFF })
    }
}

class SelectGatewayTest : GatewayScreensTest() {
    /** A gateway replaced by the stand-in: kept in the database with its channel 12 and PAN ID 0x4321, not on the LAN. */
    override fun known() {
        val store = app.gateway.handler.GatewayManager.getInstance().routeResolver
        val standInRow = store.findGateway(standIn.state.mac)!!
        store.insertGateway(Gateway().apply {
            gatewayMacAddress = byteArrayOf(0x02, 0, 0, 0, 0, 0x02)
            gatewayName = ByteUtils.stringToBytes("Old gateway", 24)
            ip = "127.0.0.2"
            localPort = standInRow.localPort
            ssid = standInRow.ssid
            typeID = standInRow.typeID
            stm32Version = byteArrayOf(0, 0, 0, 40)
            cc2538Version = byteArrayOf(0, 0, 0, 4)
            enOceanVersion = byteArrayOf(0x43, 0x21, 12, 0)
        })
    }

    @Test
    fun pickAGatewayForDeviceSearchAndReplaceAnOfflineOne() {
        // pick a gateway to add devices to: a DALI gateway goes on to the search mode
        main.miscFragment.binding!!.addDeviceLayout.performClick()
        val pick = start(shadowOf(main).nextStartedActivity, SelectGatewayActivity::class.java)
        val search = tapGateway(pick, 1)
        assertEquals(com.soldavel.lms.activity.Device.SelectSearchModeActivity::class.java.name, search.component!!.className)

        // the old gateway is offline: its info screen offers the replace
        val info = start(tapGateway(openList(), 2, "Old gateway"), GatewayInfoActivity::class.java)
        assertEquals(View.VISIBLE, info.ui.rowSix.visibility)
        info.ui.rowSix.performClick()
        val select = start(shadowOf(info).nextStartedActivity, SelectGatewayActivity::class.java)
        tapRow(select.ui.recyclerView, 2, standIn.state.name)
        ShadowDialog.getLatestDialog().findViewById<View>(MESSAGE_DIALOG_OK).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(MESSAGE_DIALOG_OK).performClick()

        // the stand-in takes the old channel and PAN ID, and the copy runs to its end
        AppGateway.waitFor("the old channel at the stand-in") { standIn.state.enOceanVersion[2].takeIf { it.toInt() == 12 } }
        assertEquals(0x43, standIn.state.enOceanVersion[0].toInt())
        assertEquals(0x21, standIn.state.enOceanVersion[1].toInt())
        // the last stage's event turns the progress into the confirm dialog; the stage events come in order
        val done = AppGateway.waitFor("the copy done") {
            select.backupCallback?.takeIf { it.dialogProgress.visibility == View.GONE }
        }
        assertEquals(View.VISIBLE, done.dialogLoadOk.visibility)
        // with no timers to copy the backup still ends: the restore flag is cleared
        AppGateway.waitFor("the restore ended") { (!app.state.ConfigRegistry.isRunning).takeIf { it } }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(select.getString(R.string.endToBackupTimers), done.dialogTipSmallTv.text.toString())
        assertEquals(select.getString(R.string.backupDataToGatewayOK), done.dialogTipTv.text.toString())
    }
}

class GatewayFirmwareTest : GatewayScreensTest() {
    init {
        // the gateway's server (named by the search reply) offers STM32 version 41, a 2500-byte file
        server = ServerFrames.startFor(standIn, 0)
        standIn.state.serverStm32Version = byteArrayOf(0, 0, 0, 41)
        standIn.state.serverStm32Image = ByteArray(2500) { it.toByte() }
    }

    @Test
    fun aNewerStm32FirmwareIsDownloadedAndInstalledAtTheGateway() {
        val edit = openEdit()
        edit.ui.rowFive.performClick()
        val info = start(shadowOf(edit).nextStartedActivity, GatewayInfoActivity::class.java)
        info.ui.primaryButton.performClick()
        // blocks of 1024: the progress after the second block is 2048 / 2500
        AppGateway.waitFor("the download progress") {
            info.ui.primaryButton.text.toString().takeIf { it == info.getString(R.string.downloading_file) + " 81%" }
        }
        // the whole file downloaded, the app tells the gateway to install it: [1][version 41][...][size 2500]
        val install = AppGateway.waitFor("the install command") { standIn.awaitCommand(0xD2, 0) }
        assertEquals(listOf(1, 0, 0, 0, 41), install.params().take(5).map { it.toInt() and 0xFF })
        assertEquals(listOf(0, 0, 0x09, 0xC4), install.params().drop(9).take(4).map { it.toInt() and 0xFF })
        val file = java.io.File(info.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "")
            .walk().single { it.isFile }
        assertEquals(standIn.state.serverStm32Image.toList(), file.readBytes().toList())

        // the gateway pulls the file in 128-byte chunks (install progress) and reports the install done
        AppGateway.waitFor("the install finished", 20000) {
            info.ui.primaryButton.text.toString().takeIf { it == info.getString(R.string.upgrade_finish) }
        }
        assertEquals(standIn.state.serverStm32Image.toList(), standIn.state.installReceived.toByteArray().toList())
        assertEquals(41, standIn.state.stm32Version[3].toInt())
    }
}

class GatewayCctRangeAndSwitchTypeTest : GatewayScreensTest() {
    init {
        // the gateway's DALI switch type is auto detection (1)
        standIn.state.bluetoothVersion = byteArrayOf(1, 0, 1, 0)
    }

    @Test
    fun theMenuOffersTheCctRangesAndTheFirstSwitchTypeIsMomentary() {
        val settings = openSettings()
        assertEquals("2700K-6500K", settings.ui.gatewayCCTRangeTv.text.toString())

        // the menu's rows are the colour temperature ranges; the third is kept by the gateway and shown
        settings.ui.gatewayMenuLayout.performClick()
        val menu = ShadowDialog.getLatestDialog()
        val rows = listOf(R.id.menu1Tv, R.id.menu2Tv, R.id.menu3Tv, R.id.menu4Tv, R.id.menu5Tv, R.id.menu6Tv, R.id.menu7Tv, R.id.menu8Tv)
            .map { menu.findViewById<TextView>(it) }
        assertEquals(Gateway.cctRanges.toList(), rows.map { it.text.toString() })
        rows[2].performClick()
        AppGateway.waitFor("the range shown") { settings.ui.gatewayCCTRangeTv.text.toString().takeIf { it == "3000K-6000K" } }
        assertEquals(2, standIn.state.flags.toInt())

        // DALI switch type: the first choice is the momentary one (0), which the gateway keeps; its answer says done
        settings.ui.gatewaySwitchTypeLayout.performClick()
        val picker = ShadowDialog.getLatestDialog()
        val first = picker.findViewById<TextView>(R.id.dialogMode1Tv)
        assertEquals(settings.getString(R.string.noAutoType), first.text.toString())
        // the picker names 0 and 1 as the row shows them (the picker read "No auto type" and "Auto type")
        assertEquals(listOf("Momentary", "Auto detection"), listOf(R.string.momentary, R.string.auto_detection).map { settings.getString(it) })
        assertEquals(listOf(R.string.momentary, R.string.auto_detection).map { settings.getString(it) },
            listOf(first, picker.findViewById<TextView>(R.id.dialogMode2Tv)).map { it.text.toString() })
        first.performClick()
        // the row reads the picked name at once, so the wait is for the gateway's answer
        AppGateway.waitFor("the gateway's answer") {
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialogContent)?.text?.toString()
                ?.takeIf { it == settings.getString(R.string.settingDone) }
        }
        assertEquals(0, standIn.state.bluetoothVersion[2].toInt())
        assertEquals(settings.getString(R.string.momentary), settings.ui.gatewaySwitchTypeTv.text.toString())
    }
}

class GatewayStaticIpTipsTest : GatewayScreensTest() {
    @Test
    fun aWrongIpIsToldUnderTheIpAndTheMaskKeepsItsLabel() {
        val settings = openSettings()
        settings.ui.gatewayIpLayout.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmTv).performClick()
        val screen = start(shadowOf(settings).nextStartedActivity, GatewaySettingIpActivity::class.java)
        val ipBlock = screen.uiBinding.secondInput.parent.parent
        val maskLabel = (screen.uiBinding.thirdInput.parent as android.view.ViewGroup).getChildAt(1) as TextView

        screen.uiBinding.secondInput.setText("192.168.1.256")
        val tips = screen.uiBinding.secondLabel
        assertEquals(screen.getString(R.string.gateway_ip_pattern_error), tips.text.toString())
        assertEquals(View.VISIBLE, tips.visibility)
        assertEquals(ipBlock, tips.parent)
        assertEquals(screen.getString(R.string.subnetMask), maskLabel.text.toString())

        // an address that starts with a dot is told too
        screen.uiBinding.secondInput.setText(".1.2.3")
        assertEquals(View.VISIBLE, tips.visibility)

        screen.uiBinding.secondInput.setText("192.168.1.25")
        assertEquals(View.GONE, tips.visibility)
        assertEquals(View.VISIBLE, maskLabel.visibility)
        assertEquals(screen.getString(R.string.subnetMask), maskLabel.text.toString())
    }
}

class GatewayDeleteDaliLampTest : GatewayScreensTest() {
    /** A DALI lamp on channel 1 at short address 12, which the app's DALI search finds. */
    private val lamp = GatewayState.Device(byteArrayOf(12, 0), 0xFC, "").apply { mac = byteArrayOf(0, 0x12, 0x4B, 0, 0, 0, 0, 12) }

    init {
        standIn.state.searchable.add(lamp)
        standIn.state.daliDevices.add(GatewayState.DaliDevice(1, 12))
    }

    @Test
    fun deletingTheShortAddressOfAKeptLampSaysDeleteSuccess() {
        // the DALI search on channel 1 finds the lamp; the app keeps it and writes its record to the gateway
        main.miscFragment.binding!!.addDeviceLayout.performClick()
        val pick = start(shadowOf(main).nextStartedActivity, SelectGatewayActivity::class.java)
        val mode = start(tapGateway(pick), com.soldavel.lms.activity.Device.SelectSearchModeActivity::class.java)
        mode.ui.frameTwo.performClick()
        val search = start(shadowOf(mode).nextStartedActivity, com.soldavel.lms.activity.Device.SearchDevicesActivity::class.java)
        search.ui.searchDeviceTv.performClick()
        AppGateway.waitFor("the lamp's record at the gateway") { lamp.name.takeIf { it.isNotEmpty() } }
        val store = app.gateway.handler.GatewayManager.getInstance().routeResolver
        val gateway = store.findGateway(standIn.state.mac)!!.gatewayInfoIndex
        assertNotNull(store.findDeviceByAddress(gateway, byteArrayOf(12, 0), 0xFC.toByte()))
        AppGateway.waitFor("a second since the start") { (System.currentTimeMillis() - search.lastUpdate > search.periodMillis).takeIf { it } }
        search.ui.searchDeviceTv.performClick()

        // the gateway screen's DALI delete, address 12 on channel 1
        val edit = openEdit()
        edit.ui.gatewayDeleteDaliLayout.performClick()
        val dali = start(shadowOf(edit).nextStartedActivity, GatewayDeleteDaliActivity::class.java)
        dali.ui.enterDaliAddressET.setText("12")
        dali.ui.sendAddressView.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(MESSAGE_DIALOG_OK).performClick()
        toast(dali.getString(R.string.deleteSuccess))
        assertTrue(standIn.state.daliDevices.isEmpty())
        assertFalse(standIn.state.devices.contains(lamp))
        assertNull(store.findDeviceByAddress(gateway, byteArrayOf(12, 0), 0xFC.toByte()))
    }
}

class ReplaceGatewayWithEmptyAreasTest : GatewayScreensTest() {
    /** The gateway that takes the stand-in's place on the LAN. */
    private val newGateway = GatewayStandIn(GatewayStandIn.DISCOVERY_PORT).apply {
        state.mac = byteArrayOf(0x02, 0, 0, 0, 0, 0x09)
        state.name = "New gateway"
        state.cc2538Version = byteArrayOf(0, 0, 0, 4)
        state.enOceanVersion = byteArrayOf(0x55, 0x66, 20, 1)
    }

    init {
        // the old gateway's scene, area and timer have no members
        standIn.state.scenes.add(GatewayState.Scene(1, "Evening"))
        standIn.state.areas.add(GatewayState.Area(1, "Hall"))
        standIn.state.schedules.add(GatewayState.Schedule(3, "Night"))
        // and a group without members
        standIn.state.groups.add(GatewayState.Group().apply {
            devIndex = byteArrayOf(0, 9)
            address = byteArrayOf(0, 0x10)
            name = "Empty"
            record = devIndex + address + byteArrayOf(-1) + ByteUtils.stringToBytes(name, 24) + byteArrayOf(1, 4, 1, 1) + ByteArray(16)
        })
    }

    @After
    fun stopNewGateway() {
        newGateway.stop()
    }

    @Test
    fun copyingAGatewayWhoseSceneAreaAndTimerHaveNoMembersRunsToItsEnd() {
        // the member-less scene came down at the login and is listed
        AppGateway.waitFor("the scene listed") { main.sceneFragment.adapter.items.singleOrNull() }
        assertEquals("Evening", (main.sceneFragment.adapter.items[0] as app.device.model.SceneInfo).getSceneName())

        // the old gateway leaves the LAN, the new one is found, and the user logs in again
        standIn.stop()
        main = LoginToMain.start(newGateway)
        AppGateway.waitFor("the download") { newGateway.awaitCommand(GatewayStandIn.CMD_SUB_ACCOUNT_BITMAP, 0) }

        // the old gateway, offline, is copied into the new one
        val info = start(tapGateway(openList(), 2, "Stand-in gateway"), GatewayInfoActivity::class.java)
        info.ui.rowSix.performClick()
        val select = start(shadowOf(info).nextStartedActivity, SelectGatewayActivity::class.java)
        tapRow(select.ui.recyclerView, 2, "New gateway")
        ShadowDialog.getLatestDialog().findViewById<View>(MESSAGE_DIALOG_OK).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(MESSAGE_DIALOG_OK).performClick()
        AppGateway.waitFor("the old channel at the new gateway") { newGateway.state.enOceanVersion[2].takeIf { it.toInt() == 15 } }

        // nothing of the scene, the area or the timer to send: their stages end, and so does the copy
        val done = AppGateway.waitFor("the copy done", 20000) {
            select.backupCallback?.takeIf { it.dialogProgress.visibility == View.GONE }
        }
        assertEquals(View.VISIBLE, done.dialogLoadOk.visibility)
        AppGateway.waitFor("the restore ended") { (!app.state.ConfigRegistry.isRunning).takeIf { it } }
        assertEquals(select.getString(R.string.backupDataToGatewayOK), done.dialogTipTv.text.toString())
        assertEquals(listOf("Evening"), app.state.ConfigRegistry.sceneList.map { it!!.displayName })
        assertEquals(1, app.state.ConfigRegistry.scheduleList.size)
    }
}
