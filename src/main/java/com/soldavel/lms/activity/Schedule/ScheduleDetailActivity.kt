/*
 * Shows a schedule's devices grouped by area. onCreate takes the "Timer" schedule, hides
 * containerOne and runs ScheduleDataLoader on the IO scheduler, delivering its result to
 * ScheduleDetailObserver on the main thread. The maps, sets and their pending counterparts are
 * state that those helpers work on. collectAreasWithDevices turns a set of ids into area groups.
 * onDestroy disposes the load and empties every collection.
 */
package com.soldavel.lms.activity.Schedule

import android.os.Bundle
import android.view.View

import androidx.viewbinding.ViewBinding

import com.soldavel.lms.R
import app.area.ui.SceneListFragment2
import com.soldavel.lms.base.BaseActivity
import app.ui.binding.TabbedPagerBinding
import app.device.model.AreaInfo
import app.schedule.device.BackClickListener
import app.schedule.device.ScheduleDataLoader
import app.schedule.device.ScheduleDetailObserver
import app.device.model.ScheduleInfo
import app.device.model.Schedule
import app.util.DeviceFormatters
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class ScheduleDetailActivity : BaseActivity() {
    lateinit var ui: TabbedPagerBinding
    val disposables: CompositeDisposable = CompositeDisposable()
    var schedule: Schedule = Schedule()
    var areaItems: ArrayList<Any> = ArrayList()
    var gatewayDeviceIds: HashMap<Int, ArrayList<Long>> = HashMap()
    var devicesById: HashMap<Long, ScheduleInfo> = HashMap()
    var selectedIds: HashSet<Long> = HashSet()
    lateinit var startDeviceFragment: SceneListFragment2
    lateinit var endDeviceFragment: SceneListFragment2

    // Pending List
    var pendingGatewayDeviceIds: HashMap<Int, ArrayList<Long>> = HashMap()
    var pendingDevicesById: HashMap<Long, ScheduleInfo> = HashMap()
    var pendingIds: HashSet<Long> = HashSet()
    var pendingAreaItems: ArrayList<Any> = ArrayList()

    override fun createLayout(): ViewBinding {
        return TabbedPagerBinding.inflate(layoutInflater).also {
            ui = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.toolbar.toolbar.setLeftText(getString(R.string.cancel))
        ui.toolbar.toolbar.setCenterTitleText(getString(R.string.senior_name))
        ui.toolbar.toolbar.setLeftBackClickListener(BackClickListener(this@ScheduleDetailActivity))
        if (intent.hasExtra("Timer")) {
            schedule = intent.getSerializableExtra("Timer") as Schedule
        } else {
            // The load below still starts after finish(), using a default Schedule.
            finish()
        }
        ui.containerOne.visibility = View.GONE
        val observer = ScheduleDetailObserver(this)
        Observable.defer(ScheduleDataLoader(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        // Holding the observer here lets onDestroy stop delivery to an activity that is going
        // away.
        disposables.add(observer)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing first keeps a late result from refilling the collections cleared after it.
        disposables.dispose()
        gatewayDeviceIds.clear()
        devicesById.clear()
        selectedIds.clear()
        pendingGatewayDeviceIds.clear()
        pendingDevicesById.clear()
        pendingIds.clear()
        areaItems.clear()
        pendingAreaItems.clear()
    }

    /**
     * The parameters shadow the fields of the same names, so a caller can pass either the current
     * or the pending set. For each area group, this walks its commands and their record ids, and
     * each id found in gatewayDeviceIds yields its device ids. Each known device is marked
     * belongArea, added, and removed from the caller's selectedIds. For example, with
     * gatewayDeviceIds {3: [10, 11]}, devicesById holding only 10, and an area that reaches index
     * 3, the area gets device 10 and selectedIds {10, 11} becomes {11}. The ids left over are
     * those that no area claimed.
     */
    fun collectAreasWithDevices(
            selectedIds: HashSet<Long>,
            gatewayDeviceIds: HashMap<Int, ArrayList<Long>>,
            devicesById: HashMap<Long, ScheduleInfo>
    ): ArrayList<AreaInfo> {
        val areaItems: ArrayList<AreaInfo> = ArrayList()
        val simpleAreaArray = settings.listGroups(this)
        simpleAreaArray.forEach { simpleAreaGroup ->
            val deviceList: ArrayList<ScheduleInfo> = ArrayList()
            settings.listCommands(simpleAreaGroup.areaName).forEach { gateway ->
                settings.listRecordIds(gateway).forEach { gatewayInfoIndex ->
                    if (gatewayDeviceIds.containsKey(gatewayInfoIndex)) {
                        gatewayDeviceIds[gatewayInfoIndex]?.forEach { deviceId ->
                            if (devicesById.containsKey(deviceId)) {
                                devicesById[deviceId]?.run {
                                    this.belongArea = true
                                    deviceList.add(this)
                                    selectedIds.remove(deviceId)
                                }
                            }
                        }
                    }
                }
            }
            // Areas with no matched device are left out. The rest get their device list reordered
            // by sortHubs before being returned.
            if (deviceList.isNotEmpty()) {
                val hubList = DeviceFormatters.createDeviceListFilter(deviceList).sortHubs().hubList
                simpleAreaGroup.setAreaDeviceList(hubList)
                areaItems.add(simpleAreaGroup)
            }
        }
        return areaItems
    }
}
