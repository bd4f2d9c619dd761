/*
 * Implements every ViewPager page-change callback as an empty method, so adding it to a pager
 * changes nothing.
 */
package app.scene.device

import androidx.viewpager.widget.ViewPager

class ScenePageChangeListener : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(position: Int) {
    }

}
