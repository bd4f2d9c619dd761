package com.soldavel.lms.activity.Area

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import app.device.model.AreaInfo
import app.gateway.DeviceInfo
import app.gateway.handler.GatewayManager
import app.scene.holder.DeviceViewHolder
import app.util.ByteUtils
import com.soldavel.lms.R
import com.soldavel.lms.activity.Bind.BindSelectDeviceActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import standin.GatewayStandIn
import standin.GatewayState
import testing.AppGateway
import java.io.File

/**
 * The area screens after login as Admin against the stand-in, driven from the main screen's area tab.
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

    @Before
    fun loginToMain() {
        standIn.state.apply {
            devices.add(lamp1)
            devices.add(lamp2)
            areas(this)
        }
        main = LoginToMain.start(standIn)
        AppGateway.waitFor("the download") { standIn.awaitCommand(GatewayStandIn.CMD_SUB_ACCOUNT_BITMAP, 0) }
        AppGateway.waitFor("the loading dialog closed") { (main.loadingDialog == null).takeIf { it } }
    }

    @After
    fun stop() {
        standIn.stop()
    }

    protected fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the main screen's only area, as a tap on its card does. */
    protected fun openArea(): AreaDeviceListActivity {
        AppGateway.rows(main.areaFragment.binding!!.list, 1)[0].findViewById<View>(R.id.itemCard).performClick()
        return Robolectric.buildActivity(AreaDeviceListActivity::class.java,
            started(main, AreaDeviceListActivity::class.java)).setup().get()
    }

    /** Opens the screen a tap on the row of the area's device list starts. */
    protected fun <T : android.app.Activity> openRow(list: AreaDeviceListActivity, count: Int, row: (List<DeviceInfo>) -> Int,
                                                    screen: Class<T>): T {
        AppGateway.rows(list.ui.recycleListView, count)
        (list.ui.recycleListView.findViewHolderForAdapterPosition(row(list.areaDeviceList)) as DeviceViewHolder).deviceLayout.performClick()
        return Robolectric.buildActivity(screen, started(list, screen)).setup().get()
    }

    /** The intent the activity under test started last, after checking its screen. */
    /** A motion sensor is listed twice: its sensor (type 40001), whose row opens the screen, and its light (40002). */
    protected fun openMotionSensor(list: AreaDeviceListActivity) =
        openRow(list, 2, { devices -> devices.indexOfFirst { it.deviceType == 40001 } }, AreaSetMotionParamsActivity::class.java)

    /** The motion screen's background, response and wait brightness, and the two keep times. */
    protected fun motionFields(screen: AreaSetMotionParamsActivity) =
        listOf(screen.ui.motionBackgroundBrightnessEt, screen.ui.motionResponseBrightnessEt, screen.ui.motionWaitBrightnessEt,
            screen.uiMotionAuto.motionSetResponseBrightnessKeepTimeET, screen.uiMotionAuto.motionSetWaitBrightnessKeepTimeET)

    /** Types the motion fields' values and saves. */
    protected fun saveMotion(screen: AreaSetMotionParamsActivity, vararg values: String) {
        motionFields(screen).zip(values).forEach { (field, value) -> field.setText(value) }
        screen.ui.toolbarCard.toolbar.rightSaveView.performClick()
    }

    protected fun started(from: android.app.Activity, screen: Class<*>): Intent {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent?.component?.className)
        return intent
    }
}

class AreaAddJobTest : AreaJobsTest() {
    /** The picture dialog's second entry (showThreeModeDialog's onModeTwo): the gallery. */
    private val galleryEntry = 2131296657

    @Test
    fun anAreaWithANameAndTwoDevicesIsSavedAtTheGatewayAndListed() {
        val fragment = main.areaFragment
        fragment.binding!!.toolbar.rightAddView.performClick()
        val edit = Robolectric.buildActivity(AreaAddOrEditActivity::class.java,
            started(main, AreaAddOrEditActivity::class.java)).setup().get()
        edit.ui.areaNameEditTv.setText("Kitchen")

        // a 40 x 20 picture picked from the gallery, cropped square
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val picture = File(app.cacheDir, "garden.jpg")
        picture.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        edit.ui.pickImageLayout.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(galleryEntry).performClick()
        AppGateway.pickAndCrop(edit, picture)
        assertEquals(20, edit.selectedBitmap!!.width)
        assertEquals(20, edit.selectedBitmap!!.height)

        edit.ui.selectDeviceLayout.performClick()
        val select = Robolectric.buildActivity(AreaSelectDeviceActivity::class.java,
            started(edit, AreaSelectDeviceActivity::class.java)).setup().get()
        val rows = AppGateway.rows(select.binding.list, 2)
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
        AppGateway.rows(fragment.binding!!.list, 1)
        assertEquals(2, GatewayManager.getInstance().groupStore.listMembers(main, fragment.areaList[0] as AreaInfo).size)
        // the picture is kept under the area's name, where the list's card reads it
        val kept = BitmapFactory.decodeFile((fragment.areaList[0] as AreaInfo).areaImagePath)
        assertEquals(20, kept.width)
        assertEquals(20, kept.height)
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
            AppGateway.rows(screen.ui.recycleListView, 2)
            row(screen, index).takeIf { it.deviceParams1.text.toString() == text }
        }

    @Test
    fun theLampsShowTheirStateAndASwitchAndADimmingReachTheGateway() {
        val screen = openArea()
        AppGateway.rows(screen.ui.recycleListView, 2)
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
        // dragged to 0: the bar, its label and the gateway get the lowest level, 2 %
        bar.progress = 0
        assertEquals("2%", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.singleLightBrightnessPercentTv).text.toString())
        AppGateway.waitFor("lamp 2 at 2 % at the gateway") { lamp2.takeIf { it.level == 2 } }
        bar.progress = 40
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        AppGateway.waitFor("lamp 2 at 40 % at the gateway") { lamp2.takeIf { it.level == 40 } }
        ShadowDialog.getLatestDialog().dismiss()
        assertTrue(shows(screen, 1, "40%").deviceSwitch.checked2)
    }
}

class AreaDaylightSensorJobTest : AreaJobsTest() {
    private val sensor = GatewayState.Device(byteArrayOf(0, 3), 1, "Daylight").apply { deviceId = byteArrayOf(0x01, 0x06) }

    /** The area Hall with a daylight sensor (profile 0x0104, device 0x0106: type 3) set to 300 lux every 60 s. */
    override fun areas(state: GatewayState) {
        state.devices.add(sensor)
        state.areas.add(GatewayState.Area(1, "Hall").apply { devices.add(sensor) })
        state.sensor(sensor).apply {
            daylight = byteArrayOf(0x01, 0x2C, 0x00, 0x3C)
            lux = 420
        }
    }

    private fun openSensor(list: AreaDeviceListActivity) = openRow(list, 1, { 0 }, AreaSetDayLightSensorParamsActivity::class.java)

    private fun shows(screen: AreaSetDayLightSensorParamsActivity, lux: String, seconds: String) =
        AppGateway.waitFor("the sensor's $lux lux / $seconds s read") {
            screen.ui.takeIf { it.dayLightSetConstantADET.text.toString() == lux && it.dayLightSetCommandTimeET.text.toString() == seconds }
        }

    @Test
    fun theDaylightSensorsParametersAreReadSetAndReadBack() {
        val list = openArea()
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

        val again = openSensor(list)
        shows(again, "500", "120")
        // the bind row opens the bind screen with the sensor
        again.ui.dayLightBindDeviceFL.performClick()
        val bind = started(again, BindSelectDeviceActivity::class.java)
        assertEquals("Daylight", (bind.getSerializableExtra("BindDevice") as app.device.model.DeviceInfo).deviceName)
    }
}

class AreaMotionSensorJobTest : AreaJobsTest() {
    private val sensor = GatewayState.Device(byteArrayOf(0, 4), 1, "Motion").apply { deviceId = byteArrayOf(0x01, 0x71) }

    /** The area Hall with a light and motion sensor (profile 0x0104, device 0x0171: type 4) set to 80 % distance. */
    override fun areas(state: GatewayState) {
        state.devices.add(sensor)
        state.areas.add(GatewayState.Area(1, "Hall").apply { devices.add(sensor) })
        state.sensor(sensor).distance = 3
    }

    private fun showsDistance(screen: AreaSetMotionParamsActivity, percent: String) =
        AppGateway.waitFor("the distance $percent read") {
            screen.ui.motionResponseDistanceTv.takeIf { it.text.toString() == percent }
        }

    @Test
    fun theMotionSensorsParametersAreSetAndItsDistanceReadBack() {
        val list = openArea()
        val screen = openMotionSensor(list)
        showsDistance(screen, "80%")
        // the distance picked on the wheel, the three brightness levels and their keep times typed
        screen.ui.motionResponseChooseTv.performClick()
        val picker = ShadowDialog.getLatestDialog()
        (picker.findViewById<View>(R.id.percentPicker) as com.soldavel.lms.view.picker.PercentPicker).listener.onPercentSelected("60%")
        picker.findViewById<View>(2131297308).performClick()
        saveMotion(screen, "10", "80", "30", "60", "120")

        val kept = AppGateway.waitFor("the parameters kept by the sensor") { standIn.state.sensor(sensor).motion }
        assertEquals(listOf(10, 80, 6, 30, 12), (3..7).map { kept[it].toInt() and 0xFF })
        AppGateway.waitFor("the distance kept by the sensor") { standIn.state.sensor(sensor).takeIf { it.distance == 5 } }
        screen.finish()

        val again = openMotionSensor(list)
        showsDistance(again, "60%")
        // a response keep time cleared, then handed to auto mode, is not read, and the save goes through
        again.ui.motionBackgroundBrightnessEt.setText("20")
        again.uiMotionAuto.motionSetResponseBrightnessKeepTimeET.setText("")
        val auto = again.uiMotionAuto.motionAutoSetResponseBrightnessKeepTimeSwitch
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { auto.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
        // auto mode asks for the response count and its wait time
        again.uiMotionAuto.motionResponseCountET.setText("20")
        again.uiMotionAuto.motionResponseCountWaitTimeET.setText("100")
        again.ui.toolbarCard.toolbar.rightSaveView.performClick()
        AppGateway.waitFor("the new background kept by the sensor") {
            standIn.state.sensor(sensor).motion.takeIf { it[3].toInt() == 20 }
        }
    }
}
