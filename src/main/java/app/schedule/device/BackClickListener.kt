/*
 * Closes the schedule detail screen on any click by calling finish on the activity.
 */
package app.schedule.device

import android.view.View
import com.soldavel.lms.activity.Schedule.ScheduleDetailActivity

class BackClickListener internal constructor(val activity: ScheduleDetailActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        this.activity.finish()
    }
}
