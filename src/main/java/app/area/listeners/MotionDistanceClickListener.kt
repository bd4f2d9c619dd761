package app.area.listeners

import android.view.View
import app.ui.control.TextListener
import com.soldavel.lms.activity.Area.AreaSetMotionParamsActivity

class MotionDistanceClickListener(private val activity: AreaSetMotionParamsActivity)
    : View.OnClickListener {

    override fun onClick(v: View?) {
        // responseDistanceIndex is 1-based and the picker is 0-based, so a stored 3 preselects the
        // third option.
        val index = activity.responseDistanceIndex - 1
        activity.showPercentPicker(index, AreaSetMotionParamsActivity.percentOptions, object : TextListener() {
            override fun onText(percent: String) {
                activity.ui.motionResponseDistanceTv.text = percent
                // indexOf returns -1 for text not in percentOptions, which stores 0.
                activity.responseDistanceIndex = AreaSetMotionParamsActivity.percentOptions.indexOf(percent) + 1
                activity.deviceConfig.setMicrowaveSensorResponseDistance(activity.responseDistanceIndex)
            }
        })
    }
}
