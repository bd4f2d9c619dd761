/*
 * Binds each Schedule to a row with its name, start and end times, an on/off switch and a repeat
 * summary chosen by repeatFlag. Switch changes and long presses go through ScheduleSwitchListener
 * and ScheduleLongClickListener, rebuilt on every bind, to the two callbacks set by the setters.
 * Both callbacks are lateinit and must be set before the user interacts with a row.
 */
package app.list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.device.model.Schedule
import app.util.ByteUtils
import app.scene.holder.ScheduleViewHolder
import com.soldavel.lms.R

class ScheduleAdapter(
    private val context: Context,
    var schedules: List<Schedule>,
    private var showSwitch: Boolean
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    internal lateinit var onLongClickListener: OnScheduleLongClickListener
    internal lateinit var scheduleSwitchChangeListener: OnScheduleSwitchChangeListener

    override fun getItemCount(): Int {
        return schedules.size
    }


    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ScheduleViewHolder
        val schedule = schedules[position]
        viewHolder.scheduleNameText.text = schedule.scheduleName
        viewHolder.startTimeText.text = schedule.startTime
        viewHolder.endTimeText.text = schedule.endingTime

        // The switch is on only when onOff is exactly the byte 1; any other byte shows it off.
        viewHolder.scheduleSwitch.setCheck(schedule.onOff == 1.toByte())

        //显示重复信息里面的具体时间.
        if (schedule.repeatFlag.toInt() == 0) {
            //一次性执行
            viewHolder.dayParamsText.text = context.getString(R.string.select_time_text)
            viewHolder.repeatTypeImage.setImageResource(R.mipmap.black_select_time)
        } else if (schedule.repeatFlag.toInt() == 1) {
            // With repeatFlag 1, each enabled weekday flag adds its label in the order Sun, Mon,
            // Tue, Wen, Thu, Fri, Sat, each label followed by two spaces. For example, with only
            // Sun and Thu set, the text is those two labels, each with two trailing spaces.
            val sb = StringBuffer()
            if (schedule.isShowSun) {
                sb.append(context.getString(R.string.day_text)).append("  ")
            }
            if (schedule.isShowMon) {
                sb.append(context.getString(R.string.day1_text)).append("  ")
            }
            if (schedule.isShowTue) {
                sb.append(context.getString(R.string.day2_text)).append("  ")
            }
            if (schedule.isShowWen) {
                sb.append(context.getString(R.string.day3_text)).append("  ")
            }
            if (schedule.isShowThu) {
                sb.append(context.getString(R.string.day4_text)).append("  ")
            }
            if (schedule.isShowFri) {
                sb.append(context.getString(R.string.day5_text)).append("  ")
            }
            if (schedule.isShowSat) {
                sb.append(context.getString(R.string.day6_text)).append("  ")
            }
            // If no weekday flag is set, the text becomes empty.
            viewHolder.dayParamsText.text = sb.toString()
            viewHolder.repeatTypeImage.setImageResource(R.mipmap.schedule_day_cycle)
        } else if (schedule.repeatFlag.toInt() == 2) {
            //按天循环
            viewHolder.dayParamsText.text =
                String.format(
                    context.getString(
                        R.string.cycle_day_text,
                        ByteUtils.toShortBigEndian(byteArrayOf(0, schedule.repeatCycle))
                    )
                )
            // With repeatFlag 2, repeatCycle is padded with a zero high byte and read big-endian,
            // so it counts 0 to 255. For example, the byte -1 reads as 255, not -1.
            viewHolder.repeatTypeImage.setImageResource(R.mipmap.cycle_time_icon)
        }
        // A repeatFlag other than 0, 1 or 2 skips all three branches above and leaves
        // dayParamsText and the icon as the recycled holder last had them. showSwitch controls
        // only the checkbox, not scheduleSwitch.
        if (showSwitch) {
            viewHolder.scheduleCheckBox.visibility = View.VISIBLE
        } else {
            viewHolder.scheduleCheckBox.visibility = View.GONE
        }
        // New listeners are built on every bind, so the callbacks carry the Schedule now shown in
        // this holder.
        viewHolder.scheduleSwitch.setOnCheckChangeListener(ScheduleSwitchListener(this, viewHolder, schedule))
        viewHolder.scheduleLayout.setOnLongClickListener(ScheduleLongClickListener(this, viewHolder, schedule))

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_schedule, parent, false)
        return ScheduleViewHolder(view)
    }

    fun setOnLongClickListener(onLongClickListener: OnScheduleLongClickListener) {
        this.onLongClickListener = onLongClickListener
    }

    fun setOnSwitchStateChangeListener(scheduleSwitchChangeListener: OnScheduleSwitchChangeListener) {
        this.scheduleSwitchChangeListener = scheduleSwitchChangeListener
    }


    interface OnScheduleLongClickListener {
        fun onLongClick(schedule: Schedule)
    }

    interface OnScheduleSwitchChangeListener {
        fun onSwitchChanged(schedule: Schedule, onOff: Boolean)
    }

}
