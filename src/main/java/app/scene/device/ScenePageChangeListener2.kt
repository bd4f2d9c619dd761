package app.scene.device

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.soldavel.lms.activity.Scene.SceneSelectDeviceActivityNew

class ScenePageChangeListener2(private val activity: SceneSelectDeviceActivityNew) :
    ViewPager.j {
    override fun c(state: Int) {}
    override fun a(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    /**
     * Position 0 is the device fragment, from the order given to the pager adapter; any other
     * position refreshes the schedule count.
     */
    override fun d(position: Int) {
        // The edit bar is only shown on the device page
        if (position == 0) {
            activity.refreshDeviceCount()
            activity.ui.selectEditLayout.visibility = View.VISIBLE
        } else {
            activity.refreshScheduleCount()
            activity.ui.selectEditLayout.visibility = View.GONE
        }
    }
}
