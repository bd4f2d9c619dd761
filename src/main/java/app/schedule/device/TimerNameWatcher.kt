/*
 * Checks the timer name as it is typed and stores the result on the activity, showing a tip when
 * the name is empty or too long.
 */
package app.schedule.device

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.soldavel.lms.activity.Schedule.ScheduleAddOrEditActivity

class TimerNameWatcher(private val activity: ScheduleAddOrEditActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Any edit marks the name as changed; this watcher only ever sets the flag to true and
        // never clears it.
        if (!activity.nameChanged) {
            activity.nameChanged = true
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // The name may take at most 24 bytes in UTF-8
        activity.nameTooLong =
            s.toString().toByteArray(Charsets.UTF_8).size > 24
        // Blank input counts as empty too: for example, three spaces take three bytes but trim to
        // an empty string.
        activity.nameEmpty = s.toString().toByteArray(Charsets.UTF_8).isEmpty() ||
                s.toString().trim() == ""
        if (activity.nameTooLong || activity.nameEmpty) {
            activity.ui.timerNameTipTv.visibility = View.VISIBLE
            if (activity.nameEmpty) {
                activity.ui.timerNameTipTv.text =
                    activity.getString(2131821096)
            }
            if (activity.nameTooLong) {
                activity.ui.timerNameTipTv.text =
                    activity.getString(2131821043)
            }
        } else {
            activity.ui.timerNameTipTv.visibility = View.GONE
        }
    }
}
