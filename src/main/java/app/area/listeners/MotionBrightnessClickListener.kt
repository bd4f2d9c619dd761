/*
 * Offers a choice of how bright the lights respond to motion through the activity's mode dialog,
 * and records the choice in detectMode. Picking the first option hides the brightness entry field
 * and shows the option's text in its place. Picking the second option shows the field with a
 * percent unit.
 */
package app.area.listeners

import android.view.View
import app.ui.control.ModeListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Area.AreaSetMotionParamsActivity

class MotionBrightnessClickListener(private val activity: AreaSetMotionParamsActivity)
    : View.OnClickListener {

    override fun onClick(v: View?) {
        // Devices whose version is below 0x32 get no dialog, so their detectMode and fields stay
        // unchanged.
        if (activity.currentDevice().version < 0x32) {
            return
        }
        val mode1 = activity.getString(R.string.maxBrightness)
        val mode2 = activity.getString(R.string.beforeDetectionBrightness)
        val mode3 = activity.getString(R.string.fixedBrightness)
        activity.showModeDialog(mode1, mode2, mode3, object : ModeListener() {
            override fun onModeOne(modeOne: String) {
                activity.ui.motionResponseBrightnessEt.visibility = View.GONE
                activity.ui.motionResponseBrightnessUnitTv.visibility = View.VISIBLE
                activity.ui.motionResponseBrightnessUnitTv.text = modeOne
                // Option one stores detectMode 2 and option two stores 0; this listener never
                // sets 1.
                activity.detectMode = 2
            }

            override fun onModeTwo(modeTwo: String) {
                activity.ui.motionResponseBrightnessEt.visibility = View.VISIBLE
                activity.ui.motionResponseBrightnessUnitTv.text = "%"
                activity.detectMode = 0
            }
        })
    }
}
