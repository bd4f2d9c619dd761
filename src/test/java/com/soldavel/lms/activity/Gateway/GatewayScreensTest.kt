package com.soldavel.lms.activity.Gateway

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.gateway.Gateway
import app.util.ByteUtils
import com.soldavel.lms.R
import com.soldavel.lms.activity.LoginToMain
import com.soldavel.lms.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.GatewayFrames
import standin.GatewayStandIn
import testing.AppGateway

/**
 * J10-J15: the gateway screens, reached from the main screen's settings tab after login as Admin against the
 * stand-in. One class a job, so that each starts the app in a JVM of its own.
 */
@RunWith(RobolectricTestRunner::class)
abstract class GatewayScreensTest {
    protected val standIn = GatewayStandIn(GatewayStandIn.DISCOVERY_PORT)
    protected lateinit var main: MainActivity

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

    protected fun stored(): Gateway =
        AppGateway.waitFor { app.gateway.handler.GatewayManager.getInstance().routeResolver.findGateway(standIn.state.mac) }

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
