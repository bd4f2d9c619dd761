package com.soldavel.lms.activity.Gateway

import android.app.Activity
import android.content.Intent
import android.os.Looper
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
import standin.GatewayState
import testing.AppGateway
import java.time.Duration

/**
 * J10-J15: the gateway screens, reached from the main screen's settings tab after login as Admin against the
 * stand-in. One class a job, so that each starts the app in a JVM of its own.
 */
@RunWith(RobolectricTestRunner::class)
abstract class GatewayScreensTest {
    protected val standIn = GatewayStandIn(GatewayStandIn.DISCOVERY_PORT)
    protected lateinit var main: MainActivity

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
        main = LoginToMain.start(standIn)
        AppGateway.waitFor("the download") { standIn.awaitCommand(GatewayStandIn.CMD_SUB_ACCOUNT_BITMAP, 0) }
        AppGateway.waitFor("the loading dialog closed") { (main.loadingDialog == null).takeIf { it } }
    }

    @After
    fun stop() {
        standIn.stop()
    }

    /** J10's way in: settings tab, gateway settings entry, the list; returns the list screen. */
    protected fun openList(): GatewayListActivity {
        main.miscFragment.binding!!.gatewaySettingLayout.performClick()
        return start(shadowOf(main).nextStartedActivity, GatewayListActivity::class.java)
    }

    /** Taps the list's only row; returns the intent it starts. */
    protected fun tapGateway(list: GatewayListActivity): Intent {
        val rv = list.findViewById<RecyclerView>(R.id.recycleListView)
        AppGateway.waitFor("one gateway row") { rv.adapter!!.itemCount.takeIf { it == 1 } }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 2000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.gatewayItemLayout).performClick()
        return shadowOf(list).nextStartedActivity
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
    fun j10TheListShowsTheGatewayAndATapOpensItsEditScreen() {
        val list = openList()
        val rv = list.findViewById<RecyclerView>(R.id.recycleListView)
        AppGateway.waitFor("one gateway row") { rv.adapter!!.itemCount.takeIf { it == 1 } }
        val edit = tapGateway(list)
        assertEquals(GatewayEditActivity::class.java.name, edit.component!!.className)
        val gateway = edit.getSerializableExtra("Gateway") as Gateway
        assertEquals(standIn.state.name, ByteUtils.bytesToString(gateway.gatewayName))
    }
}

class GatewayEditTest : GatewayScreensTest() {
    @Test
    fun j11RenameAndChannelReachTheGateway() {
        val edit = openEdit()
        // the screen asked for the channel and PAN ID on opening; the answer shows the channel
        assertEquals("Stand-in gateway", edit.ui.input.text.toString())
        AppGateway.waitFor("the channel") { edit.ui.gatewayChannelTv.text.toString().takeIf { it == "15" } }

        // pick channel 20 (index 9 of 11..26)
        edit.ui.gatewayChannelLayout.performClick()
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(picker).clickOnItem(9)
        toast(edit.getString(R.string.settingDone))
        assertEquals(20, standIn.state.enOceanVersion[2].toInt())
        assertEquals("20", edit.ui.gatewayChannelTv.text.toString())
        assertEquals(0x1234, (standIn.state.enOceanVersion[0].toInt() and 0xFF shl 8) or (standIn.state.enOceanVersion[1].toInt() and 0xFF))

        // rename and tap done
        edit.ui.input.setText("Hall gateway")
        edit.ui.toolbar.toolbar.rightSaveView.performClick()
        AppGateway.waitFor("the new name at the gateway") { standIn.state.name.takeIf { it == "Hall gateway" } }
        AppGateway.waitFor("the edit screen closed") { edit.isFinishing.takeIf { it } }
    }
}

class GatewayInfoTest : GatewayScreensTest() {
    @Test
    fun j12InfoShowsVersionsBatteryChannelAndPanId() {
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
    }
}

class GatewaySettingTest : GatewayScreensTest() {
    @Test
    fun j13StaticIpIsSetAtTheGatewayAndRestartReturnsToLogin() {
        val settings = openSettings()
        val ipScreen = saveStaticIp(settings, "127.0.0.1", "255.0.0.0", "127.0.0.2")
        toast(ipScreen.getString(R.string.setGatewayIPSuccess))
        assertTrue(standIn.state.staticIp)
        assertEquals("255.0.0.0", standIn.state.subnetMask)
        assertEquals("127.0.0.2", standIn.state.defaultGateway)
        assertEquals("127.0.0.2", ipScreen.uiBinding.firstInput.text.toString())

        // restart: confirmed, the gateway gets 0xE4 and the app returns to the login screen
        settings.ui.gatewayRestartLayout.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(MESSAGE_DIALOG_OK).performClick()
        assertNotNull(standIn.awaitCommand(0xE4, 5000))
        assertEquals(LoginActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }
}

class GatewaySettingTimeoutTest : GatewayScreensTest() {
    @Test
    fun j13AGatewayThatDoesNotAnswerTheStaticIpEndsInTheFailureToast() {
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
    fun j15DeleteAShortAddressThenAllOfChannelOne() {
        standIn.state.daliDevices.apply {
            add(GatewayState.DaliDevice(1, 1))
            add(GatewayState.DaliDevice(1, 5))
            add(GatewayState.DaliDevice(2, 3))
        }
        val edit = openEdit()
        assertEquals(View.VISIBLE, edit.ui.gatewayDeleteDaliLayout.visibility)
        edit.ui.gatewayDeleteDaliLayout.performClick()
        val dali = start(shadowOf(edit).nextStartedActivity, GatewayDeleteDaliActivity::class.java)

        // short address 5 on channel 1 (the default channel)
        dali.ui.enterDaliAddressET.setText("5")
        dali.ui.sendAddressView.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(MESSAGE_DIALOG_OK).performClick()
        AppGateway.waitFor("address 5 deleted") { standIn.state.daliDevices.none { it.address == 5 }.takeIf { it } }

        // all of channel 1: the gateway answers the channel query, then the countdown deletes address by address
        dali.ui.channel1DeleteView.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(MESSAGE_DIALOG_OK).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertNotNull(standIn.awaitCommand(GatewayFrames.CMD_DALI_CHANNEL, 5000))
        AppGateway.waitFor("address 1 deleted", 15000) {
            standIn.state.daliDevices.none { it.channel == 1 }.takeIf { it }
        }
        AppGateway.waitFor("the countdown shown") {
            dali.progressDialog?.dialogTipTv?.text?.toString()?.takeIf { it.isNotEmpty() }
        }
        dali.timer?.cancel()
        assertEquals(listOf(3), standIn.state.daliDevices.map { it.address })
    }
}
