/*
 * Shows a bottom dialog with three repeat choices and routes the pick to the activity: onModeOne
 * sets repeat by date and time, onModeTwo sets no repeat, and onModeThree sets repeat by days.
 */
package app.schedule.device

import android.view.View
import android.widget.FrameLayout
import app.ui.control.ModeListener
import unnamed.DialogChoiceClickListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Schedule.ScheduleAddOrEditActivity

class RepeatModeClickListener(private val activity: ScheduleAddOrEditActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val callback = object : ModeListener() {
            override fun onModeThree(modeThree: String) {
                activity.setRepeatByDays()
            }

            override fun onModeTwo(modeTwo: String) {
                activity.setRepeatNone()
            }

            override fun onModeOne(modeOne: String) {
                activity.setRepeatByDateTime()
            }


        }
        val dialogView = activity.inflateLayout(2131492990)
        val dialog = activity.createBottomDialog(dialogView)
        val modeOne = dialogView.findViewById<FrameLayout>(R.id.mode_one)
        val modeTwo = dialogView.findViewById<FrameLayout>(R.id.mode_two)
        val modeThree = dialogView.findViewById<FrameLayout>(R.id.mode_three)
        // Each frame gets its own listener, built with a distinct index from 0 to 2 plus the
        // shared callback and the dialog that holds the frames.
        modeOne.setOnClickListener(DialogChoiceClickListener(0, callback, dialog))
        modeTwo.setOnClickListener(DialogChoiceClickListener(1, callback, dialog))
        modeThree.setOnClickListener(DialogChoiceClickListener(2, callback, dialog))
    }
}
