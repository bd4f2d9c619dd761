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
import l1.u.a
import java.util.HashMap
import java.util.HashSet

class SceneDetailActivity : BaseActivity() {

    lateinit var binding: TabbedPagerBinding

    lateinit var deviceAdapter: SceneListFragment2
    lateinit var scheduleAdapter: SceneItemListFragment

    override fun createLayout(): a {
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

    val disposables = m1.a.a.c.a()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        binding.toolbar.toolbar.setLeftText(getString(R.string.genericCancel))
        binding.toolbar.toolbar.setCenterTitleText(getString(R.string.scene_addDevice))
        binding.toolbar.toolbar.setLeftBackClickListener(SceneBackClickListener(this))

        // finish() does not stop onCreate, so without the extra the loader below still starts with
        // an empty SceneInfo.
        if (intent.hasExtra("Scene")) {
            scene = intent.getSerializableExtra("Scene") as SceneInfo
        } else {
            finish()
        }
        binding.selectEditLayout.visibility = View.GONE

        val loader = SceneDataLoader(this)
        val observable =
            m1.a.a.f.e.a.b(loader).e(m1.a.a.h.a.a_4).c(m1.a.a.a.a.b.a())
        val observer = SceneDetailPageObserver(this)

        // The observer is added to disposables so onDestroy can release it through d().
        observable.b(observer)
        disposables.c(observer)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released before the collections are cleared, which the observer fills.
        disposables.d()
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
