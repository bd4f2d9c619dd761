/*
 * Lets the user switch the motion sensor between motion-with-daylight work and motion-only work
 * through a two-option dialog. Each choice calls the matching brightness display method on the
 * activity and then stores daylightSensorMode.
 */
package app.area.listeners

import android.view.View
import app.ui.control.ModeListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Area.AreaSetMotionParamsActivity

class MotionModeClickListener(private val activity: AreaSetMotionParamsActivity)
    : View.OnClickListener {

    override fun onClick(v: View?) {
        val title = activity.getString(R.string.sensorWorkMode)
        val mode1 = activity.getString(R.string.motionAndDaylightMode)
        val mode2 = activity.getString(R.string.motionMode)
        activity.showModeDialog(title, mode1, mode2, object : ModeListener() {
            override fun onModeOne(modeOne: String) {
                // The apply call runs before the flag changes, so it still sees the previous
                // daylightSensorMode value.
                activity.showConstantBrightnessMode()
                activity.daylightSensorMode = true
            }

            override fun onModeTwo(modeTwo: String) {
                // Option two pairs the brightness view with daylightSensorMode false, as option
                // one pairs the constant-brightness view with true.
                activity.showBrightnessMode()
                activity.daylightSensorMode = false
            }
        })
    }
}
