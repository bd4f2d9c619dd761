/*
 * Keeps the activity's picture index in step with the selected pager page, and ignores scroll
 * callbacks.
 */
package app.privacy.ui

import androidx.viewpager.widget.ViewPager
import com.soldavel.lms.activity.Test.PictureViewPagerActivity

class PictureViewPagerPageListener(val activity: PictureViewPagerActivity) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Positions are zero-based, so the first page sets index 0.
     */
    override fun onPageSelected(position: Int) {
        activity.pictureIndex = position
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
