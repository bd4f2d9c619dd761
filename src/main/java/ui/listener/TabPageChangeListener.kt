/*
 * Checks the tab in tabGroup whose id sits at the selected page's position in tabIds, so tabIds
 * needs an entry for each page.
 */
package ui.listener

import androidx.viewpager.widget.ViewPager
import com.soldavel.lms.activity.MainActivity

class TabPageChangeListener(private val mainActivity: MainActivity) :
    ViewPager.OnPageChangeListener {

    override fun onPageSelected(position: Int) {
        mainActivity.ui.tabGroup.check(mainActivity.tabIds[position])
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
