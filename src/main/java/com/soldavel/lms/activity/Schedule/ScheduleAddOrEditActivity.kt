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
import com.soldavel.sdk.model.SimpleSchedule
import app.util.ByteUtils

import org.greenrobot.eventbus.Subscribe

/**
 * Screen for creating (Type 1) or editing (Type 0) a schedule passed in the "Timer" extra. Field
 * values start as the add-mode defaults: 06:30 to 18:30, repeat by day and time, no weekdays
 * chosen.
 */
class ScheduleAddOrEditActivity : BaseActivity() {
    private lateinit var ui: ActivityScheduleAddOrEditBinding

    var type: Int = -1

    var schedule: SimpleSchedule = SimpleSchedule()

    var showMon: Boolean = false
    var showTue: Boolean = false
    var showWed: Boolean = false
    var showThu: Boolean = false
    var showFri: Boolean = false
    var showSat: Boolean = false
    var showSun: Boolean = false

    var startingHour = 6
    var startingMinute = 30
    var endingHour = 18
    var endingMinute = 30
    var repeatFlag: Byte = 1
    var repeatModeUnused: Byte = 0
    var fadeInOut: Boolean = false

    var startTimeDevices: ArrayList<ScheduleInfo> = ArrayList()
    var endTimeDevices: ArrayList<ScheduleInfo> = ArrayList()
    var startDeviceIndexes:  HashSet<Int> = HashSet()
    var endDeviceIndexes:  HashSet<Int> = HashSet()
    var selectedDeviceIndexes:  HashSet<Int> = HashSet()

    var startDevicesChanged: Boolean = false
    var endDevicesChanged: Boolean = false
    var timerChanged: Boolean = false

    var scheduleName: String = ""

    override fun createViewBinding(): ViewBinding {
        return ActivityScheduleAddOrEditBinding.inflate(layoutInflater).also {
            ui = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "Type" gives -1, which matches neither mode, so no title is set and no
        // schedule fields are copied.
        type = intent.getIntExtra("Type", -1)
        if (intent.hasExtra("Timer")) {
            schedule = intent.getSerializableExtra("Timer") as SimpleSchedule
        }
        if (type == 0) {
            // Edit mode needs a schedule with a non-zero scheduleInGatewayIndex. finish() does not
            // return, so the rest of onCreate still runs before the screen closes.
            if (schedule.scheduleInGatewayIndex == DEFAULT_ZERO.toByte()) {
                finish()
            } else {
                ui.inputTwo.setText(schedule.scheduleName)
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
        // Only edit mode copies the schedule into the fields. Add mode keeps the defaults declared
        // above.
        if (type == 0) {
            this.showMon = schedule.isShowMon
            this.showTue = schedule.isShowTue
            this.showWed = schedule.isShowWen
            this.showThu = schedule.isShowThu
            this.showFri = schedule.isShowFri
            this.showSat = schedule.isShowSat
            this.showSun = schedule.isShowSun
            this.startingHour = schedule.startingHour
            this.startingMinute = schedule.startingMinute
            this.endingHour = schedule.endingHour
            this.endingMinute = schedule.endingMinute
            this.repeatFlag = schedule.repeatFlag
            // The switch state comes from manager.schedule.isDefault, not from a field of the
            // schedule.
            this.fadeInOut = manager.schedule.isDefault(schedule)
            scheduleName = schedule.scheduleName
            this.startTimeDevices = manager.getAScheduleStartTimeAllDevices(schedule)
            this.endTimeDevices = manager.getAScheduleEndTimeAllDevices(schedule)
        }
        ui.startTimeTv.setText(ByteUtils.formatTime(startingHour, startingMinute))
        ui.endTimeTv.setText(ByteUtils.formatTime(endingHour, endingMinute))
        // 0 means no repeat, 1 means by weekday and time, 2 means every N days. Any other value
        // leaves no repeat panel chosen.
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
        ui.inputTwo.addTextChangedListener(TimerNameWatcher(this@ScheduleAddOrEditActivity))
        ui.sectionTwo.setOnClickListener(StartTimeClickListener(this@ScheduleAddOrEditActivity))
        ui.frameTwo.setOnClickListener(ScheduleTypeClickListener(0, this@ScheduleAddOrEditActivity))
        ui.sectionOne.setOnClickListener(EndTimeClickListener(this@ScheduleAddOrEditActivity))
        ui.frameOne.setOnClickListener(ScheduleTypeClickListener(1, this@ScheduleAddOrEditActivity))
        ui.rowOne.setOnClickListener(RepeatModeClickListener(this@ScheduleAddOrEditActivity))
        ui.timeRunDateTimeFL.setOnClickListener(WeekDialogClickListener(this@ScheduleAddOrEditActivity))
        // The day count is limited to 1..255, the range of the unsigned byte it is stored in.
        this.addRangeWatcher(ui.timeRunDaysET, ui.timeRunDaysTipTv, 1, 255,false)
    }

    /**
     * EventBus picks the subscriber by event class: DeviceListBuffer feeds the end-time devices
     * and DeviceListEntry feeds the start-time devices.
     */
    @Subscribe
    fun onSelectScheduleEndTimeDeviceBackEvent(event: DeviceListBuffer) {
        this.endTimeDevices.clear()
        this.endDeviceIndexes.clear()
        // The index set is rebuilt from the new list only. Devices sharing a gatewayInfoIndex
        // collapse to one entry.
        this.endTimeDevices = event.deviceList
        this.endTimeDevices.forEach {
            this.endDeviceIndexes.add(it.gatewayInfoIndex)
        }
    }

    @Subscribe
    fun onSelectScheduleStartTimeDeviceBackEvent(event: DeviceListEntry) {
        this.startTimeDevices.clear()
        this.startDeviceIndexes.clear()
        this.startTimeDevices = event.deviceList
        this.startTimeDevices.forEach {
            this.startDeviceIndexes.add(it.gatewayInfoIndex)
        }
    }

    /**
     * setCompoundDrawables draws a drawable only within its own bounds, so the icon is sized to
     * 60x60 px here. Without bounds it would not appear.
     */
    fun loadIcon(id: Int): Drawable? {
        val drawable = resources.getDrawable(id, null)
        drawable?.setBounds(0, 0, 60, 60)
        return drawable
    }

    /**
     * Each setRepeat* method sets repeatFlag together with the visible panel, so the flag always
     * matches the mode on screen.
     */
    fun setRepeatNone() {
        ui.timeRunDateTimeFL.visibility = View.GONE
        ui.timeRunDaysFL.visibility = View.GONE
        ui.timeRepeatTypeTv.text = getString(R.string.repeat_no)
        ui.timeRepeatTypeTv.setCompoundDrawables(this.loadIcon(R.drawable.ic_day_tab_count_down), null, null, null)
        this.repeatFlag = 0
    }

    fun setRepeatByDateTime() {
        ui.timeRunDateTimeFL.visibility = View.VISIBLE
        ui.timeRunDaysFL.visibility = View.GONE
        ui.timeRepeatTypeTv.text = getString(R.string.repeat_by_day_and_time)
        ui.timeRepeatTypeTv.setCompoundDrawables(this.loadIcon(R.drawable.ic_day_tab_week), null, null, null)
        this.repeatFlag = 1
    }

    fun setRepeatByDays() {
        ui.timeRunDateTimeFL.visibility = View.GONE
        ui.timeRunDaysFL.visibility = View.VISIBLE
        ui.timeRepeatTypeTv.text = getString(R.string.repeat_by_day)
        ui.timeRepeatTypeTv.setCompoundDrawables(this.loadIcon(R.drawable.ic_day_tab_interval), null, null, null)
        this.repeatFlag = 2
    }

    /**
     * Days are listed Sunday first, each followed by three spaces except Saturday. For example,
     * Sun and Wed give "Sun   Wed   " with trailing spaces.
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
        const val DEFAULT_ZERO = 0
    }
}
