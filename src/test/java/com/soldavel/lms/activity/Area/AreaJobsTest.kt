package com.soldavel.lms.activity.Area

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import app.device.model.AreaInfo
import app.gateway.DeviceInfo
import app.gateway.handler.GatewayManager
import app.scene.holder.DeviceViewHolder
import app.util.ByteUtils
import com.soldavel.lms.R
import com.soldavel.lms.activity.LoginToMain
import com.soldavel.lms.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import testing.AppGateway

/**
 * J19-J21: the area screens after login as Admin against the stand-in, driven from the main screen's area tab.
 * One class a job, so that each starts the app in a JVM of its own.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AreaJobsTest {
    protected val standIn = GatewayStandIn(GatewayStandIn.DISCOVERY_PORT)
    protected val lamp1 = GatewayState.Device(byteArrayOf(0, 1), 1, "Lamp 1")
    protected val lamp2 = GatewayState.Device(byteArrayOf(0, 2), 1, "Lamp 2")
    protected lateinit var main: MainActivity

    /** The gateway's areas before login; none unless a job needs one. */
    protected open fun areas(state: GatewayState) {}

    /** The devices the app already keeps for the gateway, as [address, endpoint, name, profile ID, device ID]. */
    protected open fun knownDevices(): List<DeviceInfo> = listOf(light(lamp1), light(lamp2))

    /** A single-colour light (profile 0x0104, device 0x0101: type 1) as the app keeps it. */
    protected fun light(d: GatewayState.Device) = device(d, byteArrayOf(0x01, 0x01))

    protected fun device(d: GatewayState.Device, deviceId: ByteArray) = DeviceInfo().apply {
        devInGatewayIndex = d.address
        deviceAddress = d.address
        endpoint = d.endpoint.toByte()
        deviceName = ByteUtils.stringToBytes(d.name, 24)
        profileID = byteArrayOf(0x01, 0x04)
        deviceID = deviceId
    }

    @Before
    fun loginToMain() {
        standIn.state.apply {
            devices.add(lamp1)
            devices.add(lamp2)
            areas(this)
        }
        main = LoginToMain.start(standIn) {
            val store = GatewayManager.getInstance().routeResolver
            val index = store.findGateway(standIn.state.mac)!!.gatewayInfoIndex
            for (d in knownDevices()) store.insertDevice(d.apply { gatewayInfoIndex = index })
        }
        AppGateway.waitFor("the download") { standIn.awaitCommand(GatewayStandIn.CMD_SUB_ACCOUNT_BITMAP, 0) }
        AppGateway.waitFor("the loading dialog closed") { (main.loadingDialog == null).takeIf { it } }
    }

    @After
    fun stop() {
        standIn.stop()
    }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits for count rows, lays the list out on a phone-sized screen and returns the row views. */
    protected fun rows(list: RecyclerView, count: Int): List<View> {
        AppGateway.waitFor("$count rows") { list.adapter!!.itemCount.takeIf { it == count } }
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        list.measure(exactly(1080), exactly(4000))
        list.layout(0, 0, 1080, 4000)
        return List(count) { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** The intent the activity under test started last, after checking its screen. */
    protected fun started(from: android.app.Activity, screen: Class<*>): Intent {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent?.component?.className)
        return intent
    }
}

class AreaAddJobTest : AreaJobsTest() {
    @Test
    fun j19AnAreaWithANameAndTwoDevicesIsSavedAtTheGatewayAndListed() {
        val fragment = main.areaFragment
        fragment.binding!!.toolbar.rightAddView.performClick()
        val edit = Robolectric.buildActivity(AreaAddOrEditActivity::class.java,
            started(main, AreaAddOrEditActivity::class.java)).setup().get()
        edit.ui.areaNameEditTv.setText("Kitchen")

        edit.ui.selectDeviceLayout.performClick()
        val select = Robolectric.buildActivity(AreaSelectDeviceActivity::class.java,
            started(edit, AreaSelectDeviceActivity::class.java)).setup().get()
        val rows = rows(select.binding.list, 2)
        rows.forEach { it.performClick() }
        assertEquals("2", select.binding.note.text.toString())
        select.binding.toolbar.toolbar.rightSaveView.performClick()
        assertEquals(2, edit.selectedDevices.size)

        edit.ui.toolbarCard.toolbar.rightSaveView.performClick()
        val area = AppGateway.waitFor("the area kept at the gateway") {
            standIn.state.areas.singleOrNull { it.name == "Kitchen" }
        }
        assertEquals(listOf(lamp1, lamp2), area.devices)
        AppGateway.waitFor("the area listed on the main screen") {
            fragment.areaList.singleOrNull { (it as AreaInfo).areaName == "Kitchen" }
        }
        rows(fragment.binding!!.list, 1)
        assertEquals(2, GatewayManager.getInstance().groupStore.listMembers(main, fragment.areaList[0] as AreaInfo).size)
    }
}

class AreaDeviceControlJobTest : AreaJobsTest() {
    /** The area Kitchen with both lamps; lamp 1 is on at 70 %, lamp 2 off (it was at 20 %). */
    override fun areas(state: GatewayState) {
        state.areas.add(GatewayState.Area(1, "Kitchen").apply { devices.addAll(listOf(lamp1, lamp2)) })
        lamp1.level = 70
        lamp2.level = 0xFF
        state.onLevels[lamp2] = 20
    }

    private fun row(screen: AreaDeviceListActivity, index: Int) =
        screen.ui.recycleListView.findViewHolderForAdapterPosition(index) as DeviceViewHolder

    /** Waits until the row shows this text as its first parameter (the level, or off). */
    private fun shows(screen: AreaDeviceListActivity, index: Int, text: String) =
        AppGateway.waitFor("row $index showing $text", 15000) {
            rows(screen.ui.recycleListView, 2)
            row(screen, index).takeIf { it.deviceParams1.text.toString() == text }
        }

    @Test
    fun j20TheLampsShowTheirStateAndASwitchAndADimmingReachTheGateway() {
        val fragment = main.areaFragment
        rows(fragment.binding!!.list, 1)[0].findViewById<View>(R.id.itemCard).performClick()
        val screen = Robolectric.buildActivity(AreaDeviceListActivity::class.java,
            started(main, AreaDeviceListActivity::class.java)).setup().get()
        rows(screen.ui.recycleListView, 2)
        assertEquals(listOf("Lamp 1", "Lamp 2"), (0..1).map { row(screen, it).deviceName.text.toString() })

        // the screen polls the lamps and shows what they report
        assertTrue(shows(screen, 0, "70%").deviceSwitch.checked2)
        assertFalse(shows(screen, 1, screen.getString(R.string.off)).deviceSwitch.checked2)

        // lamp 1 switched off with the row's switch
        row(screen, 0).deviceSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        AppGateway.waitFor("lamp 1 off at the gateway") { lamp1.takeIf { it.level == 0xFF } }
        assertFalse(shows(screen, 0, screen.getString(R.string.off)).deviceSwitch.checked2)

        // lamp 2 dimmed to 40 % in its dialog (after the tips dialog): it comes on at the gateway, and its report shows it
        row(screen, 1).deviceLayout.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmText).performClick()
        val bar = ShadowDialog.getLatestDialog().findViewById<SeekBar>(R.id.singleLightSeekBar)
        bar.progress = 40
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        AppGateway.waitFor("lamp 2 at 40 % at the gateway") { lamp2.takeIf { it.level == 40 } }
        ShadowDialog.getLatestDialog().dismiss()
        assertTrue(shows(screen, 1, "40%").deviceSwitch.checked2)
    }
}

class AreaDaylightSensorJobTest : AreaJobsTest() {
    private val sensor = GatewayState.Device(byteArrayOf(0, 3), 1, "Daylight")

    /** The area Hall with a daylight sensor (profile 0x0104, device 0x0106: type 3) set to 300 lux every 60 s. */
    override fun areas(state: GatewayState) {
        state.devices.add(sensor)
        state.areas.add(GatewayState.Area(1, "Hall").apply { devices.add(sensor) })
        state.sensor(sensor).apply {
            daylight = byteArrayOf(0x01, 0x2C, 0x00, 0x3C)
            lux = 420
        }
    }

    override fun knownDevices() = listOf(device(sensor, byteArrayOf(0x01, 0x06)))

    /** Opens the sensor's screen from the area's device list, as a tap on its row does. */
    private fun openSensor(list: AreaDeviceListActivity): AreaSetDayLightSensorParamsActivity {
        rows(list.ui.recycleListView, 1)
        (list.ui.recycleListView.findViewHolderForAdapterPosition(0) as DeviceViewHolder).deviceLayout.performClick()
        return Robolectric.buildActivity(AreaSetDayLightSensorParamsActivity::class.java,
            started(list, AreaSetDayLightSensorParamsActivity::class.java)).setup().get()
    }

    private fun shows(screen: AreaSetDayLightSensorParamsActivity, lux: String, seconds: String) =
        AppGateway.waitFor("the sensor's $lux lux / $seconds s read") {
            screen.ui.takeIf { it.dayLightSetConstantADET.text.toString() == lux && it.dayLightSetCommandTimeET.text.toString() == seconds }
        }

    @Test
    fun j21TheDaylightSensorsParametersAreReadSetAndReadBack() {
        rows(main.areaFragment.binding!!.list, 1)[0].findViewById<View>(R.id.itemCard).performClick()
        val list = Robolectric.buildActivity(AreaDeviceListActivity::class.java,
            started(main, AreaDeviceListActivity::class.java)).setup().get()

        val screen = openSensor(list)
        assertEquals("420 LUX", shows(screen, "300", "60").dayLightReadCurrentADTv.text.toString())
        screen.ui.dayLightSetConstantADET.setText("500")
        screen.ui.dayLightSetCommandTimeET.setText("120")
        screen.ui.toolbarLayout.toolbar.rightSaveView.performClick()
        val kept = AppGateway.waitFor("the parameters kept by the sensor") {
            standIn.state.sensor(sensor).daylight.takeIf { ByteUtils.toShortBigEndian(it.copyOfRange(0, 2)) == 500 }
        }
        assertEquals(120, ByteUtils.toShortBigEndian(kept.copyOfRange(2, 4)) and 0x0FFF)
        screen.finish()

        shows(openSensor(list), "500", "120")
    }
}
