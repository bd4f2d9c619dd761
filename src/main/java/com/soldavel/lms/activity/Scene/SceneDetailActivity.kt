/*
 * Shows the add-device screen for one scene, passed in the "Scene" extra, in a tabbed pager. The
 * data loads through an Rx chain: SceneDataLoader is deferred, so it runs only on subscribe, then
 * works on the IO scheduler and sends results to SceneDetailPageObserver on the main thread. The
 * lookup maps and lists are public so that load and page code can fill them, and onDestroy empties
 * them after disposing the subscription.
 */
package com.soldavel.lms.activity.Scene

import android.os.Bundle
import android.view.View
import app.device.model.AreaInfo
import app.device.model.ScheduleInfo
import app.device.model.SceneInfo
import app.area.ui.SceneListFragment2
import app.ui.binding.TabbedPagerBinding
import app.scene.device.SceneBackClickListener
import app.scene.device.SceneDataLoader
import app.scene.device.SceneDetailPageObserver
import app.scene.device.SceneItemListFragment
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import androidx.viewbinding.ViewBinding
import java.util.HashMap
import java.util.HashSet
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class SceneDetailActivity : BaseActivity() {

    lateinit var binding: TabbedPagerBinding

    lateinit var deviceAdapter: SceneListFragment2
    lateinit var scheduleAdapter: SceneItemListFragment

    override fun createLayout(): ViewBinding {
        binding = TabbedPagerBinding.inflate(layoutInflater)
        return binding
    }

    var scene = SceneInfo()

    var idsByType = HashMap<Int, ArrayList<Long>>()
    var indexByType = HashMap<Int, Long>()
    var deviceById = HashMap<Long, ScheduleInfo>()
    var selectedIds = HashSet<Long>()

    var items = ArrayList<AreaInfo>()
    var objects = ArrayList<Any>()
    val deviceList = ArrayList<ScheduleInfo>()

    val disposables = CompositeDisposable()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        binding.toolbar.toolbar.setLeftText(getString(R.string.genericCancel))
        binding.toolbar.toolbar.setCenterTitleText(getString(R.string.scene_addDevice))
        binding.toolbar.toolbar.setLeftBackClickListener(SceneBackClickListener(this))

        if (intent.hasExtra("Scene")) {
            scene = intent.getSerializableExtra("Scene") as SceneInfo
        } else {
            // finish() does not return early, so the rest of onCreate still runs, with an empty
            // SceneInfo.
            finish()
        }
        // containerOne is hidden before any data arrives.
        binding.containerOne.visibility = View.GONE

        // The type argument is Observable<String>, which matches the value that defer expects from
        // its supplier.
        val loader = SceneDataLoader<Observable<String>>(this)
        val observable =
            Observable.defer(loader).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val observer = SceneDetailPageObserver(this)

        // The observer is added to disposables so onDestroy can release it through dispose().
        observable.subscribe(observer)
        disposables.add(observer)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing first stops the observer from writing into the maps while they are being
        // cleared.
        disposables.dispose()
        idsByType.clear()
        indexByType.clear()
        deviceById.clear()
        selectedIds.clear()
        items.clear()
        objects.clear()
        deviceList.clear()
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }
}
