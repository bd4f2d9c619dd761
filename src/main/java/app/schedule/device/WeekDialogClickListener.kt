/*
 * Opens a bottom dialog for picking the weekdays a schedule repeats on. An anonymous WeekDialog
 * keeps a copy of the activity's seven show flags, from Monday to Sunday, and holds the dialog's
 * seven row layouts and checkboxes. The rows share one WeekdayClickListener, and the OK text gets
 * a WeekConfirmListener with the state and the dialog. onWeekChanged writes the chosen days back
 * to the activity and refreshes its summary.
 */
package app.schedule.device

import android.view.View
import app.ui.control.WeekConfirmListener
import app.ui.control.WeekDialog
import android.widget.TextView
import unnamed.WeekdayClickListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Schedule.ScheduleAddOrEditActivity

class WeekDialogClickListener(private val activity: ScheduleAddOrEditActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialogState = object : WeekDialog() {
            // These copies are taken once, when the dialog opens, and the checkboxes start from
            // them; later changes to the activity flags do not reach them.
            var weekOneChecked = activity.showMon
            var weekTwoChecked = activity.showTue
            var weekThreeChecked = activity.showWed
            var weekFourChecked = activity.showThu
            var weekFiveChecked = activity.showFri
            var weekSixChecked = activity.showSat
            var weekSevenChecked = activity.showSun

            // The parameters run from Monday to Sunday, in the same order as the seven show flags;
            // after storing them, the method calls updateDaysSummary so the activity acts on the
            // new flags.
            override fun onWeekChanged(
                mon: Boolean,
                tue: Boolean,
                wed: Boolean,
                thu: Boolean,
                fri: Boolean,
                sat: Boolean,
                sun: Boolean
            ) {
                activity.showMon = mon
                activity.showTue = tue
                activity.showWed = wed
                activity.showThu = thu
                activity.showFri = fri
                activity.showSat = sat
                activity.showSun = sun
                activity.updateDaysSummary()
            }
        }
        val dialogView = activity.inflateLayout(2131492991)
        val dialog = activity.createBottomDialog(dialogView)
        val dialogWeekCancelTv = dialogView.findViewById<TextView>(R.id.dialogWeekCancelTv)
        val dialogWeekOKTv = dialogView.findViewById<TextView>(R.id.dialogWeekOKTv)
        // All layouts and checkboxes are stored on the state object before any listener is
        // attached, so handlers that receive only dialogState can reach every row.
        dialogState.week1Layout = dialogView.findViewById(R.id.dialogWeek1FL)
        dialogState.week2Layout = dialogView.findViewById(R.id.dialogWeek2FL)
        dialogState.week3Layout = dialogView.findViewById(R.id.dialogWeek3FL)
        dialogState.week4Layout = dialogView.findViewById(R.id.dialogWeek4FL)
        dialogState.week5Layout = dialogView.findViewById(R.id.dialogWeek5FL)
        dialogState.week6Layout = dialogView.findViewById(R.id.dialogWeek6FL)
        dialogState.week7Layout = dialogView.findViewById(R.id.dialogWeek7FL)
        dialogState.dialogWeek1CheckBox = dialogView.findViewById(R.id.dialogWeek1CheckBox)
        dialogState.dialogWeek2CheckBox = dialogView.findViewById(R.id.dialogWeek2CheckBox)
        dialogState.dialogWeek3CheckBox = dialogView.findViewById(R.id.dialogWeek3CheckBox)
        dialogState.dialogWeek4CheckBox = dialogView.findViewById(R.id.dialogWeek4CheckBox)
        dialogState.dialogWeek5CheckBox = dialogView.findViewById(R.id.dialogWeek5CheckBox)
        dialogState.dialogWeek6CheckBox = dialogView.findViewById(R.id.dialogWeek6CheckBox)
        dialogState.dialogWeek7CheckBox = dialogView.findViewById(R.id.dialogWeek7CheckBox)
        // A single instance, built with mode 1 and the state object, is shared by all seven rows.
        val weekdayClickListener = WeekdayClickListener(1, dialogState)
        dialogState.week1Layout.setOnClickListener(weekdayClickListener)
        dialogState.week2Layout.setOnClickListener(weekdayClickListener)
        dialogState.week3Layout.setOnClickListener(weekdayClickListener)
        dialogState.week4Layout.setOnClickListener(weekdayClickListener)
        dialogState.week5Layout.setOnClickListener(weekdayClickListener)
        dialogState.week6Layout.setOnClickListener(weekdayClickListener)
        dialogState.week7Layout.setOnClickListener(weekdayClickListener)
        dialogWeekOKTv.setOnClickListener(WeekConfirmListener(dialogState, dialog))
        // Cancel reuses the same listener class, but it is built with mode 0 and the dialog
        // instead of the state object.
        dialogWeekCancelTv.setOnClickListener(WeekdayClickListener(0, dialog))
        // The checkboxes are filled from the snapshot last, after the dialog and its listeners are
        // set up; for example, if only showMon and showFri are true, only checkboxes 1 and 5 start
        // checked.
        dialogState.dialogWeek1CheckBox.isChecked = dialogState.weekOneChecked
        dialogState.dialogWeek2CheckBox.isChecked = dialogState.weekTwoChecked
        dialogState.dialogWeek3CheckBox.isChecked = dialogState.weekThreeChecked
        dialogState.dialogWeek4CheckBox.isChecked = dialogState.weekFourChecked
        dialogState.dialogWeek5CheckBox.isChecked = dialogState.weekFiveChecked
        dialogState.dialogWeek6CheckBox.isChecked = dialogState.weekSixChecked
        dialogState.dialogWeek7CheckBox.isChecked = dialogState.weekSevenChecked
    }
}
