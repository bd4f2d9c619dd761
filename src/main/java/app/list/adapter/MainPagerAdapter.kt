/*
 * Serves fixed pages from two parallel arrays: fragments set the page count and the page items,
 * and titles supply the tab text at the same index.
 */
package app.list.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import ui.dialog.OptionDialogFragment

class MainPagerAdapter(private val titles: Array<String>, private val fragments: Array<OptionDialogFragment>, fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return fragments!!.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // titles must be at least as long as fragments, or this index throws.
        return titles!![position]
    }

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }
}
