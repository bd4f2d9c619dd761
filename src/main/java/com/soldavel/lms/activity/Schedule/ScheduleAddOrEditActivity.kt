/*
 * Creates or edits a timed schedule. onCreate reads a "Type" extra (0 edits the "Timer" schedule
 * passed in, 1 adds one), copies that schedule's weekdays, times, repeat mode, fade setting, name
 * and start/end device lists into the public fields, then renders them and attaches listeners that
 * are built around this activity. Those fields are the shared state the external listeners read
 * and write; the cancel and save toolbar listeners are told apart by the codes 0 and 1. Device
 * selections come back through two EventBus subscriptions. The three repeat setters keep the
 * visible panels and repeatFlag in step.
 */
package com.soldavel.lms.activity.Schedule

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import androidx.viewbinding.ViewBinding

import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import com.soldavel.lms.databinding.ActivityScheduleAddOrEditBinding
import app.model.holder.DeviceListBuffer
import app.model.holder.DeviceListEntry
import app.device.model.ScheduleInfo
import app.device.model.Schedule
import app.schedule.device.EndTimeClickListener
import app.schedule.device.RepeatModeClickListener
import app.schedule.device.StartTimeClickListener
import app.schedule.device.TimerNameWatcher
import app.schedule.device.WeekDialogClickListener
import unnamed.ScheduleAddOrEditClickListener
import unnamed.ScheduleTypeClickListener
import app.util.ByteUtils

import org.greenrobot.eventbus.Subscribe

class ScheduleAddOrEditActivity : BaseActivity() {
    lateinit var ui: ActivityScheduleAddOrEditBinding

    /**
     * Stays -1 when the extra is missing; then no title is set and no schedule fields are copied,
     * so the defaults below are shown.
     */
    @JvmField var type: Int = -1

    @JvmField var schedule: Schedule = Schedule()

    @JvmField var showMon: Boolean = false
    @JvmField var showTue: Boolean = false
    @JvmField var showWed: Boolean = false
    @JvmField var showThu: Boolean = false
    @JvmField var showFri: Boolean = false
    @JvmField var showSat: Boolean = false
    @JvmField var showSun: Boolean = false

    /**
     * Defaults of 06:30 and 18:30 apply when adding; they are overwritten from the schedule only
     * when type is 0.
     */
    @JvmField var startingHour = 6
    @JvmField var startingMinute = 30
    @JvmField var endingHour = 18
    @JvmField var endingMinute = 30
    /**
     * 0 means no repeat, 1 means by weekday and time, and 2 means every N days. The default of 1
     * opens a new schedule on the weekday panel.
     */
    @JvmField var repeatFlag: Byte = 1
    @JvmField var repeatModeUnused: Byte = 0
    var fadeInOut: Boolean = false

    @JvmField var startTimeDevices: ArrayList<ScheduleInfo> = ArrayList()
    @JvmField var endTimeDevices: ArrayList<ScheduleInfo> = ArrayList()
    /**
     * These sets are filled only by the two subscriptions below, from gatewayInfoIndex. onCreate
     * fills the device lists when editing but leaves these sets empty until a selection event
     * arrives.
     */
    @JvmField var startDeviceIndexes:  HashSet<Int> = HashSet()
    @JvmField var endDeviceIndexes:  HashSet<Int> = HashSet()
    @JvmField var selectedDeviceIndexes:  HashSet<Int> = HashSet()

    var startDevicesChanged: Boolean = false
    var endDevicesChanged: Boolean = false
    var timerChanged: Boolean = false

    @JvmField var scheduleName: String = ""

    // Set by TimerNameWatcher, read by the save check.
    @JvmField var nameChanged: Boolean = false
    @JvmField var nameTooLong: Boolean = false
    @JvmField var nameEmpty: Boolean = false

    override fun createLayout(): ViewBinding {
        return ActivityScheduleAddOrEditBinding.inflate(layoutInflater).also {
            ui = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("Type", -1)
        if (intent.hasExtra("Timer")) {
            schedule = intent.getSerializableExtra("Timer") as Schedule
        }
        // finish() only asks for the activity to close, so the rest of onCreate still runs with
        // the copied values.
        if (type == 0) {
            if (schedule.scheduleInGatewayIndex == DEFAULT_ZERO.toByte()) {
                finish()
            } else {
                ui.timerNameET.setText(schedule.scheduleName)
            }
        }
        if (type == 1) {
            ui.toolbar.toolbar.setCenterTitleText(getString(R.string.add_schedule))
        } else if (type == 0) {
            ui.toolbar.toolbar.setCenterTitleText(getString(R.string.edit_schedule))
        }
        ui.toolbar.toolbar.setLeftText(getString(R.string.cancel))
        ui.toolbar.toolbar.setLeftBackClickListener(ScheduleAddOrEditClickListener(0, this@ScheduleAddOrEditActivity))
        ui.toolbar.toolbar.setRightSaveText(getString(R.string.save))
        ui.toolbar.toolbar.setRightSaveClickListener(ScheduleAddOrEditClickListener(1, this@ScheduleAddOrEditActivity))
        if (type == 0) {
            this.showMon = schedule.isShowMon
            this.showTue = schedule.isShowTue
            this.showWed = schedule.isShowWen
            this.showThu = schedule.isShowThu
            this.showFri = schedule.isShowFri
            this.showSat = schedule.isShowSat
            this.showSun = schedule.isShowSun
            this.startingHour = schedule.startingHour.toInt()
            this.startingMinute = schedule.startingMinute.toInt()
            this.endingHour = schedule.endingHour.toInt()
            this.endingMinute = schedule.endingMinute.toInt()
            this.repeatFlag = schedule.repeatFlag
            // The switch state comes from settings.isDefault, not from a field of the
            // schedule.
            this.fadeInOut = settings.isDefault(schedule)
            scheduleName = schedule.scheduleName
            this.startTimeDevices = settings.listOptions(schedule)
            this.endTimeDevices = settings.listItems(schedule)
        }
        ui.startTimeTv.setText(ByteUtils.formatTime(startingHour, startingMinute))
        ui.endTimeTv.setText(ByteUtils.formatTime(endingHour, endingMinute))
        // Each branch also rewrites repeatFlag through its setter. A value outside 0 to 2 leaves
        // the panels as the layout defines them.
        when (repeatFlag.toInt()) {
            1 -> {
                this.setRepeatByDateTime()
            }
            2 -> {
                this.setRepeatByDays()
                // the repeat cycle is stored as an unsigned byte
                ui.timeRunDaysET.setText((schedule.repeatCycle.toInt() and 0xff).toString())
            }
            0 -> {
                this.setRepeatNone()
            }
        }
        this.updateDaysSummary()
        ui.fadeInOutSwitch.setOn(this.fadeInOut)
        ui.timerNameET.addTextChangedListener(TimerNameWatcher(this@ScheduleAddOrEditActivity))
        ui.sectionTwo.setOnClickListener(StartTimeClickListener(this@ScheduleAddOrEditActivity))
        ui.frameTwo.setOnClickListener(ScheduleTypeClickListener(0, this@ScheduleAddOrEditActivity))
        ui.sectionOne.setOnClickListener(EndTimeClickListener(this@ScheduleAddOrEditActivity))
        ui.frameOne.setOnClickListener(ScheduleTypeClickListener(1, this@ScheduleAddOrEditActivity))
        ui.rowOne.setOnClickListener(RepeatModeClickListener(this@ScheduleAddOrEditActivity))
        ui.timeRunDateTimeFL.setOnClickListener(WeekDialogClickListener(this@ScheduleAddOrEditActivity))
        // The 1 to 255 bounds match the unsigned byte range used when the repeat cycle is shown
        // above.
        this.addRangeWatcher(ui.timeRunDaysET, ui.timeRunDaysTipTv, 1, 255,false)
    }

    @Subscribe
    fun onSelectScheduleEndTimeDeviceBackEvent(event: DeviceListBuffer) {
        // Clearing before reassigning empties the previous list object in place, even if it came
        // from an earlier event. The field then refers to the event's own list, with no copy made.
        // The index set is rebuilt from it, so duplicate indexes collapse.
        this.endTimeDevices.clear()
        this.endDeviceIndexes.clear()
        this.endTimeDevices = event.list
        this.endTimeDevices.forEach {
            this.endDeviceIndexes.add(it.gatewayInfoIndex)
        }
    }

    @Subscribe
    fun onSelectScheduleStartTimeDeviceBackEvent(event: DeviceListEntry) {
        // Mirrors the end-time handler for the start-time selection, replacing both the list and
        // its index set.
        this.startTimeDevices.clear()
        this.startDeviceIndexes.clear()
        this.startTimeDevices = event.list
        this.startTimeDevices.forEach {
            this.startDeviceIndexes.add(it.gatewayInfoIndex)
        }
    }

    /**
     * setCompoundDrawables uses the drawable's bounds rather than its intrinsic size, so the fixed
     * 60x60 bounds are what make the icon appear at that size.
     */
    fun loadIcon(id: Int): Drawable? {
        val drawable = resources.getDrawable(id, null)
        drawable?.setBounds(0, 0, 60, 60)
        return drawable
    }

    /**
     * Hides both repeat panels and records flag 0.
     */
    fun setRepeatNone() {
        ui.timeRunDateTimeFL.visibility = View.GONE
        ui.timeRunDaysFL.visibility = View.GONE
        ui.timeRepeatTypeTv.text = getString(R.string.repeat_no)
        ui.timeRepeatTypeTv.setCompoundDrawables(this.loadIcon(R.drawable.ic_day_tab_count_down), null, null, null)
        this.repeatFlag = 0
    }

    /**
     * Shows only the weekday panel, whose click opens the week dialog.
     */
    fun setRepeatByDateTime() {
        ui.timeRunDateTimeFL.visibility = View.VISIBLE
        ui.timeRunDaysFL.visibility = View.GONE
        ui.timeRepeatTypeTv.text = getString(R.string.repeat_by_day_and_time)
        ui.timeRepeatTypeTv.setCompoundDrawables(this.loadIcon(R.drawable.ic_day_tab_week), null, null, null)
        this.repeatFlag = 1
    }

    /**
     * Shows only the day-interval panel, whose field holds the cycle count.
     */
    fun setRepeatByDays() {
        ui.timeRunDateTimeFL.visibility = View.GONE
        ui.timeRunDaysFL.visibility = View.VISIBLE
        ui.timeRepeatTypeTv.text = getString(R.string.repeat_by_day)
        ui.timeRepeatTypeTv.setCompoundDrawables(this.loadIcon(R.drawable.ic_day_tab_interval), null, null, null)
        this.repeatFlag = 2
    }

    /**
     * Days are listed Sunday first, each followed by three spaces except Saturday. For example,
     * Sunday plus Saturday gives "sun   sat", while Monday alone leaves three trailing spaces.
     */
    fun updateDaysSummary() {
        val sb = StringBuilder()
        if (this.showSun) {
            sb.append(getString(R.string.sun))
            sb.append("   ")
        }
        if (this.showMon) {
            sb.append(getString(R.string.mon))
            sb.append("   ")
        }
        if (this.showTue) {
            sb.append(getString(R.string.tue))
            sb.append("   ")
        }
        if (this.showWed) {
            sb.append(getString(R.string.wen))
            sb.append("   ")
        }
        if (this.showThu) {
            sb.append(getString(R.string.thu))
            sb.append("   ")
        }
        if (this.showFri) {
            sb.append(getString(R.string.fri))
            sb.append("   ")
        }
        if (this.showSat) {
            sb.append(getString(R.string.sat))
        }
        ui.timeRunDateTimeTv.text = sb.toString()
    }

    companion object {
        /**
         * Compared as a byte with scheduleInGatewayIndex to reject editing a schedule whose index
         * is 0.
         */
        const val DEFAULT_ZERO = 0
    }
}
