/*
 * Finishes the scene device screen once its setup stream completes. It builds the device and
 * schedule fragments, puts them into a two-page pager wired to the tab bar, and colors the tabs.
 * onNext and onError do nothing, so all the work happens in onComplete.
 */
package app.scene.device

import app.common.ThemeColors
import app.widget.TabIndicatorStyler
import com.soldavel.lms.activity.Scene.SceneSelectDeviceActivityNew
import io.reactivex.rxjava3.observers.DisposableObserver

class SceneSetupObserver(private val activity: SceneSelectDeviceActivityNew) :
    DisposableObserver<String>() {
    override fun onComplete() {
        // The page listener added below fires only on later page changes, so the device count for
        // the first page is refreshed here.
        activity.refreshDeviceCount()
        activity.sceneAdapter =
            SceneDeviceListFragment(activity.visibleDevices, activity.allDevices, activity)
        activity.presenter =
            SceneItemListFragment(activity.devicesInScene, activity, false)
        activity.listener = activity.sceneAdapter!!
        val titles = arrayOf(activity.getString(2131820753), activity.getString(2131821315))
        activity.ui.viewPager.offscreenPageLimit = 2
        // One page for the devices, one for the schedules
        val pagerAdapter = activity.ScenePagerAdapter(
            titles,
            arrayOf(activity.sceneAdapter!!, activity.presenter!!),
            activity.supportFragmentManager
        )
        activity.ui.viewPager.adapter = pagerAdapter
        activity.ui.viewPager.addOnPageChangeListener(ScenePageChangeListener2(activity))
        // The pager's adapter has to be set before this call, since setupWithViewPager builds the
        // tabs from that adapter.
        activity.ui.tabLayout.setupWithViewPager(activity.ui.viewPager)
        val styler = TabIndicatorStyler.StyleConfig(activity.ui.tabLayout)
        val accent = ThemeColors.linkBlue
        styler.selectedColor = accent
        styler.unselectedColor = ThemeColors.textPrimary
        styler.indicatorColor = accent
        styler.build()
    }

    override fun onNext(t: String) {
    }

    override fun onError(e: Throwable) {
    }
}
