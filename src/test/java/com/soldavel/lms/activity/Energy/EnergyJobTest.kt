package com.soldavel.lms.activity.Energy

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.common.PrefHelper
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.EnergyFrames
import standin.GatewayFrames
import standin.GatewayStandIn
import standin.GatewayState
import standin.PrivacyFrames
import standin.ServerFrames
import testing.AppGateway
import java.time.Duration
import java.util.Calendar

/**
 * The energy screens after login as Admin, against the stand-in and its server (where the app sends the energy
 * queries). The server keeps a month's and a year's records of two meters. One class a job, each in a JVM of its own.
 */
@RunWith(RobolectricTestRunner::class)
abstract class EnergyJobTest {
    protected val standIn = GatewayStandIn(GatewayStandIn.DISCOVERY_PORT)
    protected lateinit var server: GatewayStandIn
    protected lateinit var main: MainActivity
    protected val year: Int = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Calendar.MONTH counts from 0, so one is added to get 1 to 12.
     */
    protected val month: Int = Calendar.getInstance().get(Calendar.MONTH) + 1
    /**
     * The next month, wrapping 12 to 1: 5 gives 6, and 12 gives 1. It never equals month.
     */
    private val otherMonth = month % 12 + 1

    /** Two meters (endpoint 0x80: what the energy device list shows), by their 8-byte MACs. */
    protected val meter1 = byteArrayOf(0x00, 0x12, 0x4B, 0x00, 0x00, 0x00, 0x00, 0x01)
    protected val meter2 = byteArrayOf(0x00, 0x12, 0x4B, 0x00, 0x00, 0x00, 0x00, 0x02)

    @Before
    fun loginToMain() {
        standIn.state.apply {
            // the meters the gateway has
            for ((n, mac) in listOf(meter1, meter2).withIndex()) {
                // The meters get addresses {0,1} and {0,2}, type 0x80, and the names "Meter 1" and
                // "Meter 2", which the list rows show.
                devices.add(GatewayState.Device(byteArrayOf(0, (n + 1).toByte()), 0x80, "Meter ${n + 1}").apply { this.mac = mac })
            }
            fun record(mac: ByteArray, y: Int, m: Int, day: Int, used: Long, baseline: Long) =
                energyRecords.add(GatewayState.EnergyRecord(mac, 0x80, y, m, day, used, baseline))
            record(meter1, year, month, 3, 125, 200)
            record(meter1, year, month, 10, 50, 80)
            record(meter1, year, otherMonth, 5, 400, 450)
            record(meter2, year, month, 3, 30, 40)
            record(meter2, year, otherMonth, 1, 70, 90)
            // This record is last year's, so any chart that shows its 999 fails the comparison.
            record(meter1, year - 1, month, 3, 999, 999)
        }
        server = ServerFrames.startFor(standIn, 0)
        // a validated network (the energy screens ask for one first)
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The capability is set on the current active network before login, so the energy screens
        // find it validated.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        main = LoginToMain.start(standIn)
        downloaded()
    }

    /** Waits for the download the main screen starts to end, and the loading dialog to close. */
    protected fun downloaded() {
        AppGateway.waitFor("the download") { standIn.awaitCommand(GatewayStandIn.CMD_SUB_ACCOUNT_BITMAP, 0) }
        AppGateway.waitFor("the loading dialog closed") { (main.loadingDialog == null).takeIf { it } }
    }

    @After
    fun stop() {
        server.stop()
        standIn.stop()
    }

    /** Runs the main looper past the screens' 1.5 s delays. */
    protected fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))

    /** The energy device list as the settings tab opens it; its rows: all devices, then the two meters. */
    protected fun deviceList(): Pair<EnergyDeviceListActivity, List<View>> {
        main.miscFragment.binding!!.powerInfoLayout.performClick()
        val list = Robolectric.buildActivity(EnergyDeviceListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val rows = AppGateway.rows(list.findViewById(R.id.recycleListView), 3)
        assertEquals(listOf(list.getString(R.string.all_device), "Meter 1", "Meter 2"),
            rows.map { it.findViewById<TextView>(R.id.deviceNameTv).text.toString() })
        return list to rows
    }

    /** Taps a row of the device list and opens the chart screen it starts; the year's query goes out 1.5 s later. */
    protected fun consume(row: Int): EnergyConsumeActivity {
        val (list, rows) = deviceList()
        rows[row].findViewById<View>(R.id.deviceLayout).performClick()
        val intent: Intent = shadowOf(list).nextStartedActivity
        val screen = Robolectric.buildActivity(EnergyConsumeActivity::class.java, intent).setup().get()
        // Without this idle, the screen's 1.5 s delay keeps the year's query from going out.
        later()
        return screen
    }

    /** Used and baseline per slot (month of the year, or day of the month) in kWh, from the server's records. */
    protected fun expected(mac: ByteArray?, month: Int): Pair<List<Float>, List<Float>> {
        // month 0 stands for the year view, with 12 month slots. Any other month gives 31 day
        // slots.
        val slots = if (month == 0) 12 else 31
        val used = FloatArray(slots)
        val baseline = FloatArray(slots)
        for (r in standIn.state.energyRecords) {
            // A null MAC sums every meter, as the all-devices row does.
            if (mac != null && !r.address.contentEquals(mac)) continue
            if (r.year != year || (month != 0 && r.month != month)) continue
            val slot = if (month == 0) r.month else r.day
            used[slot - 1] += r.value.toFloat()
            baseline[slot - 1] += r.baseline.toFloat()
        }
        // The records are in tenths of a kWh. For all devices in the year view, the current month
        // holds 125+50+30 = 205, or 20.5, and the next month 400+70 = 470, or 47.0. Their
        // baselines come to 32.0 and 54.0.
        return used.map { it / 10 } to baseline.map { it / 10 }
    }

    /** Waits for the chart to show these bars (used) and this line (baseline), slot 1 first; returns the totals. */
    protected fun assertChart(screen: EnergyConsumeActivity, expected: Pair<List<Float>, List<Float>>) {
        val data = AppGateway.waitFor("the chart") {
            // The wait ends once the bar set has one entry per slot, since an earlier chart may
            // still be showing.
            screen.ui.energyChart.data?.takeIf { it.barData.dataSets[0].entries.size == expected.first.size }
        }
        assertEquals(expected.first, data.barData.dataSets[0].entries.map { it.y })
        // The x values run 1 to slots, so slot 1 is January or the 1st.
        assertEquals(expected.first.indices.map { it + 1f }, data.barData.dataSets[0].entries.map { it.x })
        assertEquals(expected.second, data.lineData.dataSets[0].entries.map { it.y })
        val used = expected.first.sum()
        // Saved is baseline minus used. For all devices over the year, that is 86.0 - 67.5 = 18.5.
        val saved = expected.second.sum() - used
        assertEquals(ByteUtils.formatTwoDecimals(used), number(screen.ui.totalUsedEnergyTv))
        assertEquals(ByteUtils.formatTwoDecimals(saved), number(screen.ui.saveEnergyTv))
    }

    /** Switches the chart screen to the month view (the title's popup) and waits for its query to go out. */
    protected fun showMonth(screen: EnergyConsumeActivity) {
        screen.ui.containerView.performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.findViewById<View>(R.id.month).performClick()
        later()
    }

    /** The figure of a "12.50 kWh" text. */
    protected fun number(view: TextView) = view.text.toString().substringBefore(" ")

    /**
     * commit writes the preference synchronously, so the value is stored before the screen reads
     * it.
     */
    protected fun price(value: Float) = PrefHelper.getInstance(RuntimeEnvironment.getApplication()).defaultPrefs.edit().putFloat("5", value).commit()
}

class EnergyAllDevicesTest : EnergyJobTest() {
    @Test
    fun allDevicesChartShowsTheServersRecordsForTheYearAndTheMonth() {
        val screen = consume(0)
        val query = ServerFrames.awaitCommand(server, EnergyFrames.CMD_YEAR_ALL, 5000)
        assertNotNull(query)
        assertChart(screen, expected(null, 0))

        showMonth(screen)
        assertNotNull(ServerFrames.awaitCommand(server, EnergyFrames.CMD_MONTH_ALL, 5000))
        assertChart(screen, expected(null, month))
    }
}

class EnergyOneDeviceTest : EnergyJobTest() {
    @Test
    fun oneMetersChartShowsItsRecordsForTheYearAndTheMonth() {
        val screen = consume(1)
        val query = ServerFrames.awaitCommand(server, EnergyFrames.CMD_YEAR_DEVICE, 5000)
        // The first 8 parameter bytes of the query must be meter 1's MAC.
        assertEquals(meter1.toList(), ServerFrames.params(query).copyOf(8).toList())
        assertChart(screen, expected(meter1, 0))

        showMonth(screen)
        assertNotNull(ServerFrames.awaitCommand(server, EnergyFrames.CMD_MONTH_DEVICE, 5000))
        assertChart(screen, expected(meter1, month))
    }
}

class EnergyTwoLoginsTest : EnergyJobTest() {
    @Test
    fun twoLoginsOnAValidatedNetworkKeepTheServersRecords() {
        // after the download the app asks the server about its gateway (the firmware query), and deletes nothing
        assertNotNull(ServerFrames.awaitCommand(server, GatewayFrames.CMD_FIRMWARE_VERSION, 5000))
        // Both logs are cleared, so the waits below can only match frames from the second login.
        standIn.clearReceived()
        server.clearReceived()
        val login = AppGateway.login("Admin", "00000000")
        val intent = AppGateway.waitFor("MainActivity after the second login", 20000) {
            shadowOf(login).nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name }
        }
        main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        downloaded()
        assertNotNull(ServerFrames.awaitCommand(server, GatewayFrames.CMD_FIRMWARE_VERSION, 5000))

        // A zero wait checks once. Nothing asked the server to delete, and all six records are
        // still kept.
        assertNull(ServerFrames.awaitCommand(server, PrivacyFrames.CMD_DELETE_CLOUD_DATA, 0))
        assertEquals(6, standIn.state.energyRecords.size)
        val screen = consume(0)
        assertChart(screen, expected(null, 0))
    }
}

class EnergyPriceTest : EnergyJobTest() {
    @Test
    fun aPriceSetInTheSettingsChangesTheMoneyShown() {
        val screen = consume(0)
        assertChart(screen, expected(null, 0))
        // With no price stored, the bill shows 0.00.
        assertEquals("0.00", number(screen.ui.energyBillTv))

        screen.ui.iconTwo.performClick()
        val setting = Robolectric.buildActivity(EnergySettingActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        setting.ui.inputView.setText("0.5")
        setting.ui.toolbar.toolbar.rightSaveView.performClick()
        assertEquals(true, setting.isFinishing)
        // Idling the looper lets the chart screen take up the new price.
        shadowOf(Looper.getMainLooper()).idle()

        val (used, baseline) = expected(null, 0)
        // With the year's 67.5 kWh used, the bill is 33.75, and the 18.5 kWh saved come to 9.25.
        assertEquals(ByteUtils.formatTwoDecimals(used.sum() * 0.5f), number(screen.ui.energyBillTv))
        assertEquals(ByteUtils.formatTwoDecimals((baseline.sum() - used.sum()) * 0.5f), number(screen.ui.energySaveBillTv))
    }
}

class EnergyEmptyPriceTest : EnergyJobTest() {
    @Test
    fun anEmptyPriceIsStoredAsZeroAndTheMoneyShowsNothingToPay() {
        // The price is stored before the screen opens, so the first bill already uses it: 67.5 ×
        // 0.8 gives "54.00".
        price(0.8f)
        val screen = consume(0)
        assertChart(screen, expected(null, 0))
        assertEquals(ByteUtils.formatTwoDecimals(expected(null, 0).first.sum() * 0.8f), number(screen.ui.energyBillTv))

        screen.ui.iconTwo.performClick()
        val setting = Robolectric.buildActivity(EnergySettingActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertEquals("0.8", setting.ui.inputView.text.toString())
        setting.ui.inputView.setText("")
        setting.ui.toolbar.toolbar.rightSaveView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // An empty field is stored as 0, so both bills read 0.00.
        assertEquals(0f, PrefHelper.getInstance(screen).scale)
        assertEquals("0.00", number(screen.ui.energyBillTv))
        assertEquals("0.00", number(screen.ui.energySaveBillTv))
    }
}

class EnergyErrorListTest : EnergyJobTest() {
    @Test
    fun theErrorListShowsTheErrorsTheServerKeeps() {
        // The row shows this error's timestamp split in two: the date part, and the hour and
        // minute without the seconds.
        standIn.state.deviceErrors.add(GatewayState.DeviceError(meter2, 0x80, "2026-03-04 05:06:07", 1))
        main.miscFragment.binding!!.errorInfoLayout.performClick()
        val screen = Robolectric.buildActivity(EnergyDeviceErrorListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Idling 1.1 s lets the screen's delayed query go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertNotNull(ServerFrames.awaitCommand(server, EnergyFrames.CMD_DEVICE_ERRORS, 5000))

        val row = AppGateway.rows(screen.findViewById(R.id.recycleListView), 1)[0]
        assertEquals("Meter 2", row.findViewById<TextView>(R.id.deviceNameTv).text.toString())
        assertEquals("2026-03-04", row.findViewById<TextView>(R.id.deviceDateTv).text.toString())
        assertEquals("05:06", row.findViewById<TextView>(R.id.deviceTimeTv).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.notDataTipLayout).visibility)
    }
}
