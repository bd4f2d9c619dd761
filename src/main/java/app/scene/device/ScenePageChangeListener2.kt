/*
 * Switches the scene screen's state when the user lands on another pager page; only onPageSelected
 * acts, while the scroll callbacks do nothing.
 */
package app.scene.device

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.soldavel.lms.activity.Scene.SceneSelectDeviceActivityNew

class ScenePageChangeListener2(private val activity: SceneSelectDeviceActivityNew) :
    ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        // The edit bar is only shown on the device page
        if (position == 0) {
            activity.refreshDeviceCount()
            activity.ui.containerOne.visibility = View.VISIBLE
        } else {
            activity.refreshScheduleCount()
            activity.ui.containerOne.visibility = View.GONE
        }
    }
}
