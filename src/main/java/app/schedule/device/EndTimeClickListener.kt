/*
 * Opens a time picker for a schedule's end time, starting from the activity's current endingHour
 * and endingMinute; the picked pair is written back to those fields and shown formatted in
 * endTimeTv.
 */
package app.schedule.device

import android.view.View
import app.util.ByteUtils
import app.ui.control.PairListener
import com.soldavel.lms.activity.Schedule.ScheduleAddOrEditActivity

class EndTimeClickListener(private val activity: ScheduleAddOrEditActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.showTimePicker(
            activity.getString(2131820817),
            activity.endingHour,
            activity.endingMinute,
            object :
                PairListener() {
                override fun onPair(hour: Int, minute: Int) {
                    activity.endingHour = hour
                    activity.endingMinute = minute
                    activity.ui.endTimeTv.text = ByteUtils.formatTime(hour, minute)
                }
            })
    }
}
