package app.schedule.device

import androidx.viewpager.widget.ViewPager

/**
 * Every callback is empty, so page changes trigger no action.
 */
class PageChangeListener internal constructor() : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun c(value: Int) {
    }

    override fun d(value: Int) {
    }
}
