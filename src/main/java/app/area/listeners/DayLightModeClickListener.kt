/*
 * Lets the user pick the daylight sensor's work mode from a two-option dialog on the activity. The
 * chosen option sets the activity's isConstantMode flag and relabels both the mode text and the
 * value label beside it.
 */
package app.area.listeners

import android.view.View
import com.soldavel.lms.R
import com.soldavel.lms.activity.Area.AreaSetDayLightSensorParamsActivity
import app.ui.control.ModeListener

class DayLightModeClickListener(private val activity: AreaSetDayLightSensorParamsActivity)
    : View.OnClickListener {

    override fun onClick(v: View?) {
        val title = activity.getString(R.string.sensorWorkMode)
        val mode1 = activity.getString(R.string.setNormalMode)
        val mode2 = activity.getString(R.string.setThresholdMode)
        activity.showModeDialog(title, mode1, mode2, object : ModeListener() {
            override fun onModeOne(modeOne: String) {
                // Each branch sets the flag and both labels together, so after a choice the shown
                // text matches isConstantMode.
                activity.isConstantMode = true
                activity.ui.dayLightWorkModeTv.text = activity.getString(R.string.setNormalMode)
                activity.ui.dayLightSetConstantADTv.text = activity.getString(R.string.stabilizedValue)
            }

            override fun onModeTwo(modeTwo: String) {
                activity.isConstantMode = false
                activity.ui.dayLightWorkModeTv.text = activity.getString(R.string.setThresholdMode)
                activity.ui.dayLightSetConstantADTv.text = activity.getString(R.string.measured_illuminance)
            }
        })
    }
}
