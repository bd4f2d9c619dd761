package com.soldavel.lms.activity.Schedule

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.device.model.ScheduleInfo
import app.gateway.handler.GatewayManager
import app.list.adapter.ScheduleAdapter
import app.scene.holder.ScheduleViewHolder
import com.soldavel.lms.R
import com.soldavel.lms.activity.LoginToMain
import com.soldavel.lms.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
 * Timers from the main screen's schedules tab after login as Admin against the stand-in. One class a job, so
 * that each starts the app in a JVM of its own. The gateway keeps the timer "Night" (number 3) and two lights:
 * "Light 1" in the area "Hall" and "Light 2" in none.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ScheduleTest {
    protected val standIn = GatewayStandIn(GatewayStandIn.DISCOVERY_PORT)
    protected val light1 = GatewayState.Device(byteArrayOf(0, 1), 1, "Light 1")
    protected val light2 = GatewayState.Device(byteArrayOf(0, 2), 1, "Light 2")
    protected lateinit var main: MainActivity
    /** The timer "Night": [0] repeat flag, [1] cycle, then start h/m, end h/m (no repeat, 22:00 to 23:00). */
    protected open val nightTimes = byteArrayOf(0, 0, 22, 0, 23, 0)

    @Before
    fun loginToMain() {
        standIn.state.apply {
            devices.add(light1)
            devices.add(light2)
            areas.add(GatewayState.Area(1, "Hall").apply { devices.add(light1) })
            schedules.add(GatewayState.Schedule(3, "Night").apply { times = nightTimes })
        }
        main = LoginToMain.start(standIn)
        AppGateway.waitFor("the download") { standIn.awaitCommand(GatewayStandIn.CMD_SUB_ACCOUNT_BITMAP, 0) }
        AppGateway.waitFor("the loading dialog closed") { (main.loadingDialog == null).takeIf { it } }
    }

    @After
    fun stop() {
        standIn.stop()
    }

    protected val list: RecyclerView get() = main.scheduleFragment.binding!!.list

    /** The rows the list shows now (AppGateway.rows lays it out). */
    protected fun shown(list: RecyclerView): List<View> = AppGateway.rows(list, list.adapter!!.itemCount)

    /** The names a picker or detail list shows: area rows and device rows. */
    protected fun shownNames(list: RecyclerView): List<String> = shown(list).map {
        (it.findViewById<TextView>(R.id.sceneAreaNameTv) ?: it.findViewById<TextView>(R.id.sceneDeviceNameTv)).text.toString()
    }

    /** The schedules tab's row of the named timer, once the tab lists it. */
    protected fun row(name: String): View {
        val at = AppGateway.waitFor("the row $name") {
            (list.adapter as ScheduleAdapter).schedules.indexOfFirst { it.scheduleName == name }.takeIf { it >= 0 }
        }
        val row = shown(list)[at]
        assertEquals(name, row.findViewById<TextView>(R.id.scheduleName).text.toString())
        return row
    }

    /** Starts the screen the last click asked for, with the program's own Intent. */
    protected fun <T : android.app.Activity> started(from: android.app.Activity, screen: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** The add screen from the tab's add button. */
    protected fun addScreen(): ScheduleAddOrEditActivity {
        main.scheduleFragment.binding!!.toolbar.rightAddView.performClick()
        val add = started(main, ScheduleAddOrEditActivity::class.java)
        assertEquals(1, add.type)
        return add
    }

    /** Opens the start-time (frameTwo) or end-time (frameOne) picker, ticks the named devices and confirms. */
    protected fun pick(edit: ScheduleAddOrEditActivity, startList: Boolean, area: String?, vararg names: String) {
        (if (startList) edit.ui.frameTwo else edit.ui.frameOne).performClick()
        val picker = started(edit, ScheduleSelectDeviceActivity::class.java)
        assertEquals(if (startList) 2 else 3, picker.deviceType)
        AppGateway.waitFor("the picker's list") { picker.displayedItems.takeIf { it.isNotEmpty() } }
        val listView = picker.ui.recycleListView
        if (area != null) {
            shown(listView).single { it.findViewById<TextView>(R.id.sceneAreaNameTv)?.text?.toString() == area }
                .findViewById<View>(R.id.sceneAreaFL).performClick()
        }
        for (name in names) {
            shown(listView).single { it.findViewById<TextView>(R.id.sceneDeviceNameTv)?.text?.toString() == name }
                .findViewById<View>(R.id.sceneDeviceCheckboxLL).performClick()
        }
        assertEquals(names.size.toString(), picker.ui.selectNumberTv.text.toString())
        picker.ui.toolbar.toolbar.rightSaveView.performClick()
        assertEquals(true, picker.isFinishing)
    }

    /** The repeat row's dialog: no repeat (mode_two). */
    protected fun noRepeat(edit: ScheduleAddOrEditActivity) {
        edit.ui.rowOne.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mode_two).performClick()
        assertEquals(0.toByte(), edit.repeatFlag)
    }

    protected fun names(devices: List<ScheduleInfo>) = devices.map { it.deviceName }.sorted()
}

class ScheduleJobTest : ScheduleTest() {
    @Test
    fun aTimerWithDevicesSavedListedSwitchedEditedAndShown() {
        val add = addScreen()
        add.ui.timerNameET.setText("Morning")
        noRepeat(add)
        pick(add, true, "Hall", "Light 1")
        pick(add, false, null, "Light 2")
        assertEquals(listOf("Light 1"), names(add.startTimeDevices))
        assertEquals(listOf("Light 2"), names(add.endTimeDevices))
        add.ui.toolbar.toolbar.rightSaveView.performClick()

        // saved at the gateway under a free number, with its times and both devices
        val kept = AppGateway.waitFor("the timer kept by the gateway") {
            synchronized(standIn.state) { standIn.state.schedules.singleOrNull { it.name == "Morning" } }
        }
        assertEquals(listOf(0, 0, 6, 30, 18, 30), kept.times.map { it.toInt() })
        assertEquals(2, kept.entries.size)
        // listed by the schedules tab
        row("Morning")

        // switched off and on again
        for (on in listOf(false, true)) {
            val switch = (list.getChildViewHolder(row("Morning")) as ScheduleViewHolder).scheduleSwitch
            switch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
            AppGateway.waitFor("the timer ${if (on) "on" else "off"} at the gateway") { kept.takeIf { it.on == on } }
            AppGateway.waitFor("the timer ${if (on) "on" else "off"} in the database") {
                GatewayManager.getInstance().listAll().singleOrNull { it.scheduleName == "Morning" && (it.onOff == 1.toByte()) == on }
            }
        }

        // the detail shows the start-time and end-time devices
        row("Morning").findViewById<View>(R.id.scheduleItemLayout).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.onBtn).performClick()
        val detail = started(main, ScheduleDetailActivity::class.java)
        AppGateway.waitFor("the detail's tabs") { detail.ui.viewPager.adapter }
        assertEquals(listOf("06:30", "18:30"), (0 until 2).map { detail.ui.tabLayout.getTabAt(it)!!.text.toString() })
        val startTab = AppGateway.waitFor("the start-time tab") { detail.startDeviceFragment.binding }.list
        val endTab = AppGateway.waitFor("the end-time tab") { detail.endDeviceFragment.binding }.list
        assertEquals(listOf("Hall"), shownNames(startTab))
        shown(startTab)[0].findViewById<View>(R.id.sceneAreaFL).performClick()
        assertEquals(listOf("Hall", "Light 1"), shownNames(startTab))
        assertEquals(listOf("Light 2"), shownNames(endTab))

        // edited: renamed on the same number
        row("Morning").findViewById<View>(R.id.scheduleItemLayout).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.defaultBtn).performClick()
        val edit = started(main, ScheduleAddOrEditActivity::class.java)
        assertEquals(0, edit.type)
        assertEquals(listOf("Light 1"), names(edit.startTimeDevices))
        edit.ui.timerNameET.setText("Early")
        edit.ui.toolbar.toolbar.rightSaveView.performClick()
        AppGateway.waitFor("the timer renamed at the gateway") { kept.takeIf { it.name == "Early" } }
        assertEquals(2, standIn.state.schedules.size)
        assertEquals(2, kept.entries.size)
        row("Early")
        assertEquals(listOf("Early", "Night"), (list.adapter as ScheduleAdapter).schedules.map { it.scheduleName }.sorted())
    }
}

class ScheduleNameUsedTest : ScheduleTest() {
    @Test
    fun aNewTimerUnderANameAlreadyUsedIsRefused() {
        row("Night")
        standIn.clearReceived()
        val add = addScreen()
        add.ui.timerNameET.setText("Night")
        noRepeat(add)
        pick(add, false, null, "Light 2")
        add.ui.toolbar.toolbar.rightSaveView.performClick()

        assertEquals(View.VISIBLE, add.ui.timerNameTipTv.visibility)
        assertEquals(add.getString(2131820659), add.ui.timerNameTipTv.text.toString())
        assertEquals(false, add.isFinishing)
        assertNull(standIn.awaitCommand(GatewayStandIn.CMD_SET_SCHEDULE, 1000))
        assertEquals(1, standIn.state.schedules.size)
    }
}

class ScheduleEveryFewDaysTest : ScheduleTest() {
    /** "Night" repeats every 3 days (repeat flag 2, cycle 3). */
    override val nightTimes = byteArrayOf(2, 3, 22, 0, 23, 0)

    @Test
    fun aTimerRepeatingEvery3DaysShowsItsCount() {
        assertEquals("Every 3 days", row("Night").findViewById<TextView>(R.id.dayParamsTv).text.toString())
    }
}

class ScheduleWeeklyTest : ScheduleTest() {
    /** "Night" repeats weekly (repeat flag 1) on Monday and Friday (days bits 1 and 5, Sunday bit 0). */
    override val nightTimes = byteArrayOf(1, 0x22, 22, 0, 23, 0)

    @Test
    fun aWeeklyTimerShowsItsDayNames() {
        val days = row("Night").findViewById<TextView>(R.id.dayParamsTv).text.toString()
        assertEquals(main.getString(R.string.day1_text) + "  " + main.getString(R.string.day5_text) + "  ", days)
        // day names, not the "Day1 text  Day5 text" it read
        assertEquals("Mon  Fri  ", days)
        assertEquals(listOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"), listOf(R.string.day_text, R.string.day1_text,
            R.string.day2_text, R.string.day3_text, R.string.day4_text, R.string.day5_text, R.string.day6_text).map { main.getString(it) })
    }
}
