package app.area.listeners

import android.view.View
import app.ui.control.TextListener
import com.soldavel.lms.activity.Area.AreaSetMotionParamsActivity

class MotionDistanceClickListener(private val activity: AreaSetMotionParamsActivity)
    : View.OnClickListener {

    override fun onClick(v: View?) {
        // responseDistance is 1-based and the picker is 0-based, so a stored 3 preselects the
        // third option.
        val index = activity.responseDistance - 1
        activity.showPercentPicker(index, AreaSetMotionParamsActivity.responseDistancePercents, object : TextListener() {
            override fun onText(percent: String) {
                activity.ui.motionResponseDistanceTv.text = percent
                // indexOf returns -1 for text not in responseDistancePercents, which stores 0.
                activity.responseDistance = AreaSetMotionParamsActivity.responseDistancePercents.indexOf(percent) + 1
                activity.currentDevice().setMicrowaveSensorResponseDistance(activity.responseDistance)
            }
        })
    }
}
