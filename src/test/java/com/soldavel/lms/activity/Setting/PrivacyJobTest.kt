/*
 * Tests the privacy screen opened from the main screen. Each test first gives the GatewayStandIn
 * one energy record and starts its server, then logs in through LoginToMain. It waits for the
 * sub-account bitmap request and for the loading dialog to close, taps the privacy row and builds
 * the activity that tap started. The switch test checks the frame the gateway gets and the value
 * GatewayManager keeps. The delete test checks the server's frame, the emptied records and the
 * result dialog.
 */
package com.soldavel.lms.activity.Setting

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import app.gateway.handler.GatewayManager
import com.soldavel.lms.R
import com.soldavel.lms.activity.LoginToMain
import com.soldavel.lms.activity.MainActivity
import com.soldavel.lms.activity.Test.AppPrivacyActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.GatewayStandIn
import standin.GatewayState
import standin.PrivacyFrames
import standin.ServerFrames
import testing.AppGateway

/**
 * The privacy screen as the settings tab opens it after login as Admin, against the stand-in and its server:
 * the cloud-report switch reaches the gateway, delete-cloud-data its server, and the results are shown. One class a
 * job, each in a JVM of its own.
 */
@RunWith(RobolectricTestRunner::class)
abstract class PrivacyJobTest {
    /**
     * Created anew for each test instance on the discovery port, so each test has its own gateway
     * and state.
     */
    protected val standIn = GatewayStandIn(GatewayStandIn.DISCOVERY_PORT)
    protected lateinit var server: GatewayStandIn
    protected lateinit var main: MainActivity
    protected lateinit var privacy: PrivacySettingActivity

    @Before
    fun openPrivacy() {
        // the server keeps a record of this gateway's, which delete-cloud-data removes
        standIn.state.energyRecords.add(GatewayState.EnergyRecord(ByteArray(8), 0x80, 2026, 1, 1, 10, 20))
        server = ServerFrames.startFor(standIn, 0)
        main = LoginToMain.start(standIn)
        // With a timeout of 0, awaitCommand is polled by waitFor, which runs the main looper
        // between tries, until the sub-account bitmap request has arrived.
        AppGateway.waitFor("the download") { standIn.awaitCommand(GatewayStandIn.CMD_SUB_ACCOUNT_BITMAP, 0) }
        // takeIf turns false into null, so waitFor keeps looping until the loading dialog field is
        // cleared.
        AppGateway.waitFor("the loading dialog closed") { (main.loadingDialog == null).takeIf { it } }
        main.miscFragment.binding!!.privacyLayout.performClick()
        // The row click only records an intent; building it with setup runs the privacy screen's
        // lifecycle so its ui views exist.
        privacy = Robolectric.buildActivity(PrivacySettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    @After
    fun stop() {
        server.stop()
        standIn.stop()
    }
}

class PrivacySwitchAndPageTest : PrivacyJobTest() {
    @Test
    fun theSwitchTurnsCloudReportsOffAtTheGatewayAndThePrivacyRowOpensThePage() {
        // the discovery reply's flag is 0: reports on
        val switch = privacy.ui.reportGatewayDataToCloudSwitch
        assertTrue(switch.checked2)
        val now = SystemClock.uptimeMillis()
        // A DOWN and UP pair at point (1, 1) with equal times toggles the switch through its touch
        // handling rather than performClick.
        switch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        switch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertFalse(switch.checked2)
        val frame = standIn.awaitCommand(PrivacyFrames.CMD_REPORT_TO_CLOUD, 5000)
        // The first parameter of the report-to-cloud frame is 1 once reports are switched off.
        assertEquals(1, frame!!.params()[0].toInt())
        assertEquals(1, standIn.state.bluetoothVersion[1].toInt())
        AppGateway.waitFor("the gateway's answer kept") {
            // single() also requires exactly one stored gateway; the loop ends when its
            // canReportDataToCloud reads 1.
            GatewayManager.getInstance().listBooks().single().canReportDataToCloud.takeIf { it == 1 }
        }

        privacy.ui.appPrivacyLayout.performClick()
        val started = shadowOf(privacy).nextStartedActivity
        assertEquals(AppPrivacyActivity::class.java.name, started.component!!.className)
        val page = Robolectric.buildActivity(AppPrivacyActivity::class.java, started).setup().get()
        assertTrue(shadowOf(page.ui.webView).lastLoadedUrl.contains("#/privacy-"))
    }
}

class PrivacyDeleteCloudDataTest : PrivacyJobTest() {
    @Test
    fun deleteCloudDataEmptiesTheServerAndTheResultIsShown() {
        privacy.ui.deleteCloudDataLayout.performClick()
        // The dialog the delete row opened is answered by clicking the view with this id.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(2131296628).performClick()
        val frame = ServerFrames.awaitCommand(server, PrivacyFrames.CMD_DELETE_CLOUD_DATA, 5000)
        assertNotNull(frame)
        // The delete frame's parameters must be exactly the gateway's MAC as
        // GatewayStandIn.state.mac holds it.
        assertEquals(standIn.state.mac.toList(), ServerFrames.params(frame).toList())
        assertTrue(standIn.state.energyRecords.isEmpty())

        val result = privacy.cloudDataHandler!!
        // cloudDataHandler is set by the delete flow; its tip text is polled until it reads the
        // deleteSuccess string.
        AppGateway.waitFor("the delete result") {
            result.dialogTipTv.text.toString().takeIf { it == privacy.getString(R.string.deleteSuccess) }
        }
        assertEquals(privacy.getString(R.string.operationComplete), result.dialogTitle.text.toString())
    }
}
