package com.soldavel.lms.activity.Schedule

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import com.soldavel.lms.databinding.ActivityScheduleSelectDeviceBinding
import com.soldavel.lms.view.FixIOSSwitch
import app.device.model.AreaInfo
import app.device.model.Schedule
import app.device.model.ScheduleInfo
import app.model.holder.DeviceListSnapshot
import app.scene.holder.AreaViewHolder
import app.scene.holder.SceneDeviceViewHolder
import app.schedule.device.ScheduleDeviceLoader
import app.schedule.device.ScheduleDeviceObserver
import app.schedule.device.SearchCancelListener
import app.schedule.device.SearchFocusListener
import app.schedule.device.SearchTextWatcher
import app.schedule.device.SelectAllCheckListener
import unnamed.ScheduleSelectClickListener

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Chooses the start-time ("Type" 2) or end-time ("Type" 3) devices of the timer passed in "Timer".
 * The list shows areas, then groups, then single devices (ScheduleDeviceLoader); tapping an area
 * shows its devices, back returns to the whole list. OK posts the chosen devices back to
 * ScheduleAddOrEditActivity (ScheduleSelectClickListener).
 */
class ScheduleSelectDeviceActivity : BaseActivity() {
    lateinit var ui: ActivityScheduleSelectDeviceBinding
    lateinit var adapter: DeviceAdapter
    private val disposables = CompositeDisposable()
    private val selectAllListener = SelectAllCheckListener(this)

    @JvmField var deviceType: Int = -1
    var schedule: Schedule = Schedule()

    // The devices the timer already has: the DeviceListSnapshot posted by the add/edit screen, or
    // the saved ones read by the loader.
    var selectedDevices: ArrayList<ScheduleInfo> = ArrayList()
    @JvmField val selectedDeviceMap: HashMap<Long, ScheduleInfo> = HashMap()
    val selectedAreaMap: HashMap<Int, AreaInfo> = HashMap()

    val areaDeviceIds: HashMap<Int, ArrayList<Long>> = HashMap()
    val deviceById: HashMap<Long, ScheduleInfo> = HashMap()
    val deviceIdSet: HashSet<Long> = HashSet()
    val devices: ArrayList<ScheduleInfo> = ArrayList()
    val areas: ArrayList<AreaInfo> = ArrayList()
    val filteredDevices: ArrayList<ScheduleInfo> = ArrayList()
    val groupDevices: ArrayList<ScheduleInfo> = ArrayList()
    val displayedItems: ArrayList<Any> = ArrayList()

    // What the list shows when showingAllDevices is false: one area's devices or the search hits.
    val areaDevices: ArrayList<ScheduleInfo> = ArrayList()
    val devicesSnapshot: ArrayList<ScheduleInfo> = ArrayList()
    @JvmField var showingAllDevices: Boolean = true
    var currentClickArea: AreaInfo = AreaInfo()

    // Filled on OK: the chosen devices, and their device indexes per gateway for the limit check.
    @JvmField val areaDeviceIndexMap: HashMap<Int, ArrayList<Int>> = HashMap()
    @JvmField val pendingDevices: ArrayList<ScheduleInfo> = ArrayList()

    override fun createLayout(): ViewBinding {
        ui = ActivityScheduleSelectDeviceBinding.inflate(layoutInflater)
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceType = intent.getIntExtra("Type", -1)
        if (intent.hasExtra("Timer")) {
            schedule = intent.getSerializableExtra("Timer") as Schedule
        }
        ui.toolbar.toolbar.setLeftText(getString(R.string.cancel))
        ui.toolbar.toolbar.setCenterTitleText(
            getString(if (deviceType == 3) R.string.endTimeDevices else R.string.startTimeDevices))
        ui.toolbar.toolbar.setLeftBackClickListener(ScheduleSelectClickListener(0, this))
        ui.toolbar.toolbar.setRightSaveText(getString(R.string.save))
        ui.toolbar.toolbar.setRightSaveClickListener(ScheduleSelectClickListener(1, this))
        ui.recycleListView.layoutManager = LinearLayoutManager(this)
        adapter = DeviceAdapter(this, "")
        ui.recycleListView.adapter = adapter
        ui.selectAllCheckbox.setOnCheckedChangeListener(selectAllListener)
        ui.searchInput.addTextChangedListener(SearchTextWatcher(this))
        ui.searchInput.onFocusChangeListener = SearchFocusListener(this)
        ui.searchCancel.setOnClickListener(SearchCancelListener(this))
        disposables.add(
            Observable.defer(ScheduleDeviceLoader(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ScheduleDeviceObserver(this)))
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onBackPressed() {
        if (!showingAllDevices) {
            showDeviceList()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Sticky, because the add/edit screen posts it just before starting this one. It is removed
     * once taken, so a later picker does not get this list again.
     */
    @Subscribe(sticky = true)
    fun onSelectScheduleDeviceEvent(event: DeviceListSnapshot) {
        EventBus.getDefault().removeStickyEvent(event)
        selectedDevices = event.list
    }

    /** Keeps selectedDeviceMap in step with a device's isChecked. */
    fun toggleDeviceSelection(device: ScheduleInfo) {
        if (device.isChecked) {
            selectedDeviceMap[device.uniqueId] = device
        } else {
            selectedDeviceMap.remove(device.uniqueId)
        }
    }

    fun updateSelectedCount() {
        ui.selectNumberTv.text = selectedDeviceMap.size.toString()
    }

    /** Back from an area or a search to the list of all areas and devices. */
    fun showDeviceList() {
        showingAllDevices = true
        setSelectAll(devices.isNotEmpty() && selectedDeviceMap.size == devices.size)
        adapter.notifyDataSetChanged()
    }

    fun showArea(area: AreaInfo) {
        currentClickArea = area
        showingAllDevices = false
        areaDevices.clear()
        areaDevices.addAll(area.areaDeviceList)
        setSelectAll(selectedAreaMap.containsKey(area.areaInGatewayInfoIndex))
        adapter.notifyDataSetChanged()
    }

    /** Sets the select-all box without running its listener, which would (un)check every row. */
    private fun setSelectAll(checked: Boolean) {
        ui.selectAllCheckbox.setOnCheckedChangeListener(null)
        ui.selectAllCheckbox.isChecked = checked
        ui.selectAllCheckbox.setOnCheckedChangeListener(selectAllListener)
    }

    /**
     * Rows are areas (type 1) and devices (type 2). The device switch sets the state the device
     * takes at the timer's time, in timerState as ScheduleDeviceLoader prepared it.
     */
    inner class DeviceAdapter(private val context: Context, var key: String) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private fun items(): List<Any> = if (showingAllDevices) displayedItems else areaDevices

        override fun getItemCount(): Int = items().size

        override fun getItemViewType(position: Int): Int = if (items()[position] is AreaInfo) 1 else 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == 1) {
                AreaViewHolder(LayoutInflater.from(context).inflate(R.layout.item_scene_area_list, parent, false))
            } else {
                SceneDeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_scene_device_list, parent, false))
            }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items()[position]
            if (holder is AreaViewHolder && item is AreaInfo) {
                holder.areaCheckboxLL.visibility = View.GONE
                holder.sceneAreaNameTv.text = item.areaName
                holder.sceneAreaFL.setOnClickListener { showArea(item) }
            } else if (holder is SceneDeviceViewHolder && item is ScheduleInfo) {
                holder.nameText.text = item.deviceName
                holder.imageView.setImageResource(item.deviceDisplayImage)
                holder.hideParamsLayout()
                holder.checkBox.isChecked = item.isChecked
                holder.checkboxLayout.setOnClickListener {
                    item.isChecked = !item.isChecked
                    holder.checkBox.isChecked = item.isChecked
                    toggleDeviceSelection(item)
                    updateSelectedCount()
                }
                val state = item.timerState
                // Curtains (17) keep the state the loader gave them.
                if (item.deviceType == 17) {
                    holder.hideSwitch()
                    return
                }
                holder.showSwitch()
                // Multi-way lights use 0xFF per channel for off, the others 0 in byte 1.
                if (item.isThreeWayLightType || item.isTwoWayLightType) {
                    holder.deviceSwitch.setCheck(state[1] != 0xFF.toByte())
                } else if (item.deviceType == 12 || item.deviceType == 16) {
                    // byte 1 is fixed to 7 for these; the gangs are bytes 2 to 4
                    holder.deviceSwitch.setCheck(state[2] != 0.toByte())
                } else {
                    holder.deviceSwitch.setCheck(state[1] != 0.toByte())
                }
                holder.deviceSwitch.setOnCheckChangeListener(object : FixIOSSwitch.OnCheckChangeListener {
                    override fun onCheckChanged(isChecked: Boolean, isUserAction: Boolean) {
                        if (!isUserAction) return
                        if (item.isThreeWayLightType || item.isTwoWayLightType) {
                            val value = if (isChecked) 0xFE.toByte() else 0xFF.toByte()
                            state[1] = value
                            state[2] = value
                            if (item.isThreeWayLightType) state[3] = value
                        } else if (item.deviceType == 12 || item.deviceType == 16) {
                            val value = if (isChecked) 1.toByte() else 0.toByte()
                            state[2] = value
                            state[3] = value
                            state[4] = value
                        } else {
                            state[1] = if (isChecked) 1.toByte() else 0.toByte()
                        }
                    }
                })
            }
        }
    }
}
