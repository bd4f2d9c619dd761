/*
 * Opens a time picker for a schedule's start time, starting from the activity's current
 * startingHour and startingMinute; the chosen values replace those fields and appear in
 * startTimeTv through ByteUtils.formatTime.
 */
package app.schedule.device

import android.view.View
import app.util.ByteUtils
import app.ui.control.PairListener
import com.soldavel.lms.activity.Schedule.ScheduleAddOrEditActivity

class StartTimeClickListener(private val activity: ScheduleAddOrEditActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.showTimePicker(
            activity.getString(2131821268),
            activity.startingHour,
            activity.startingMinute,
            object :
                PairListener() {
                override fun onPair(hour: Int, minute: Int) {
                    activity.startingHour = hour
                    activity.startingMinute = minute
                    activity.ui.startTimeTv.text = ByteUtils.formatTime(hour, minute)
                }
            })
    }
}
