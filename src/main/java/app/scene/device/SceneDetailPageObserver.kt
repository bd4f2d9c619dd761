/*
 * When the observed stream completes, builds the two-page scene detail view: one fragment over the
 * activity's objects and one over its deviceList, a pager adapter with both titles, and a tab
 * layout tied to the pager and styled with theme colors. onNext ignores every value and onError
 * does nothing, so after an error the pager is never set up.
 */
package app.scene.device

import app.list.adapter.MainPagerAdapter
import app.area.ui.SceneListFragment2
import app.widget.TabIndicatorStyler
import app.common.ThemeColors
import com.soldavel.lms.R
import com.soldavel.lms.activity.Scene.SceneDetailActivity
import io.reactivex.rxjava3.observers.DisposableObserver

class SceneDetailPageObserver(
    private val activity: SceneDetailActivity
) : DisposableObserver<String>() {
    override fun onComplete() {

        activity.deviceAdapter = SceneListFragment2(
            activity.objects, true)
        activity.scheduleAdapter = SceneItemListFragment(
            activity.deviceList, null, true)
        val titles = arrayOf(
            activity.getString(R.string.bar_scene),
            activity.getString(R.string.bar_virtual_switch))
        // With only two pages, a limit of 2 keeps both fragments alive while switching tabs.
        activity.binding.viewPager.offscreenPageLimit = 2
        val adapter = MainPagerAdapter(titles, arrayOf(
            activity.deviceAdapter,
            activity.scheduleAdapter), activity.supportFragmentManager)
        activity.binding.viewPager.adapter = adapter
        activity.binding.viewPager
            .addOnPageChangeListener(ScenePageChangeListener())
        activity.binding.tabLayout
            .setupWithViewPager(activity.binding.viewPager)
        activity.binding.tabLayout.apply {
            // Indicator and selected text share the link blue; unselected tabs use the primary
            // text color, applied when build runs.
            TabIndicatorStyler.StyleConfig(this)
                .apply {
                    indicatorColor = ThemeColors.linkBlue
                    val indicatorColor = indicatorColor
                    selectedColor = indicatorColor
                    unselectedColor = ThemeColors.textPrimary
                }
                .build()
        }
    }

    override fun onNext(value: String) {

    }

    override fun onError(e: Throwable) {

    }
}
