/*
 * Implements all three ViewPager page-change callbacks with empty bodies, so attaching it changes
 * nothing on scroll or selection.
 */
package app.schedule.device

import androidx.viewpager.widget.ViewPager

class PageChangeListener internal constructor() : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(value: Int) {
    }

    override fun onPageScrollStateChanged(value: Int) {
    }
}
