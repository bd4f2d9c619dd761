/*
 * Moves the main pager to the clicked tab's position in tabIds. Unknown ids and positions past
 * fragmentArray's size are ignored.
 */
package ui.listener

import android.view.View
import com.soldavel.lms.activity.MainActivity

class TabClickListener(private val mainActivity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val index = mainActivity.tabIds.indexOf(v.id)
        if (index >= 0 && index < mainActivity.fragmentArray.size) {
            mainActivity.ui.mainViewPager.currentItem = index
        }
    }
}
