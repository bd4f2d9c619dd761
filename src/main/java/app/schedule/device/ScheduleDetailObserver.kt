/*
 * Builds the schedule detail pager once loading completes. Two list fragments, one over areaItems
 * and one over pendingAreaItems, go into a pager whose tabs are linked to the tab layout and
 * styled with theme colors. onComplete reads lists the loader has filled, so it must run after
 * that loading.
 */
package app.schedule.device

import app.area.ui.SceneListFragment2
import app.common.ThemeColors
import app.list.adapter.MainPagerAdapter
import app.widget.TabIndicatorStyler
import com.soldavel.lms.activity.Schedule.ScheduleDetailActivity
import io.reactivex.rxjava3.observers.DisposableObserver

class ScheduleDetailObserver internal constructor(val activity: ScheduleDetailActivity) : DisposableObserver<Any>() {
    override fun onNext(value: Any) {
        value as String
    }

    override fun onError(value: Throwable) {
    }

    override fun onComplete() {
        activity.startDeviceFragment = SceneListFragment2(activity.areaItems, false)
        activity.endDeviceFragment = SceneListFragment2(activity.pendingAreaItems, false)
        // Titles pair with fragments by index: startTime labels the areaItems page and endingTime
        // labels the pendingAreaItems page.
        val strArr = arrayOf(
            activity.schedule.startTime,
                activity.schedule.endingTime
        )
        // With only two pages, a limit of 2 keeps both fragments alive while the user swipes
        // between them.
        activity.ui.viewPager.setOffscreenPageLimit(2)
        activity.ui.viewPager.setAdapter(
           MainPagerAdapter(
                strArr,
               arrayOf(activity.startDeviceFragment,activity.endDeviceFragment),
               activity.supportFragmentManager
           )
        )
        activity.ui.viewPager.addOnPageChangeListener(PageChangeListener())
        activity.ui.tabLayout.setupWithViewPager(activity.ui.viewPager)
        TabIndicatorStyler.StyleConfig(activity.ui.tabLayout).apply {
            indicatorColor = ThemeColors.linkBlue
            selectedColor = ThemeColors.linkBlue
            unselectedColor = ThemeColors.textPrimary
        }.build()
    }
}
