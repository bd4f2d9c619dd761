/*
 * Shows a filtered, sorted list of devices for an area and keeps track of which ones are checked.
 * onCreate wires the toolbar, list, search box and click listeners, then calls loadDevices.
 * loadDevices rebuilds selectedDeviceMap from selectedDevices on an IO thread, then filters and
 * sorts the devices and marks the selected ones. On the main thread it then refreshes the adapter
 * and the select-all state. A sticky GroupListWrapper event replaces selectedDevices and forces
 * the map to be re-synced on the next load, and device or group update events trigger a reload.
 * selectedDeviceMap is also the lock guarding selectedDevices and selectionRestored across
 * threads.
 */
package com.soldavel.lms.activity.Area

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding

import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity

import app.bean.EmptyMarkerG as DeviceUpdateEvent
import app.bean.GroupUpdateEvent
import app.gateway.DeviceInfo
import app.device.model.AreaInfo as SimpleArea
import app.area.listeners.SearchFocusListener
import app.area.listeners.AreaNameTextWatcher as SearchWatcher
import app.list.adapter.SelectDeviceAdapter
import app.ui.binding.ProfileBinding as ActivityGroupOrAreaSelectDeviceBinding
import app.model.holder.GroupListWrapper
import app.listener.GroupRemovedListener

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import app.util.DeviceFormatters

import org.greenrobot.eventbus.Subscribe

import unnamed.AreaSelectDeviceClickListener
import unnamed.AreaSelectDeviceConfirmListener

/** 區域選擇裝置 */
class AreaSelectDeviceActivity : BaseActivity(), GroupRemovedListener {

    lateinit var binding: ActivityGroupOrAreaSelectDeviceBinding

    /** 負責顯示過濾、顯示裝置列表用 */
    lateinit var adapter: SelectDeviceAdapter

    /**
     * Holds each load observer so onDestroy can dispose pending loads before they touch the views.
     */
    private val disposables = CompositeDisposable()

    @JvmField
    var selectedIndex: Int = -1

    /**
     * 透過 onSelectDeviceEvent 外部注入的已選取裝置列表
     */
    private var selectedDevices: ArrayList<DeviceInfo> = ArrayList()

    /** 已選列表是否已同步進 selectedDeviceMap */
    private var selectionRestored = false

    @JvmField
    var deviceList: ArrayList<DeviceInfo> = ArrayList()

    /**
     * 顯示用、經過過濾排序的裝置列表
     */
    @JvmField
    var displayedDevices: ArrayList<DeviceInfo> = ArrayList()

    @JvmField
    var pendingDevices: ArrayList<DeviceInfo> = ArrayList()

    /**
     * 由已選陣列動態產生,用來同步已選取的裝置列表
     */
    @JvmField
    val selectedDeviceMap: MutableMap<Int, DeviceInfo> = HashMap()

    @JvmField
    var selectedIndexSet: HashSet<Int> = HashSet()

    @JvmField
    var deviceIndexGroups: HashMap<Int, ArrayList<Int>> = HashMap()

    /**
     * 傳遞進來的區域資訊
     */
    var area: SimpleArea = SimpleArea()

    /** 更新已選數量與全選勾選狀態 */
    fun updateSelectAllState() {
        // Shows the count of selected entries in the map, whether or not those devices are
        // currently displayed.
        binding.note.text = selectedDeviceMap.size.toString()
        // The isNotEmpty check keeps the box unchecked when nothing is displayed, since 0 selected
        // equals 0 displayed.
        binding.checkBox.isChecked = selectedDeviceMap.size == displayedDevices.size && displayedDevices.isNotEmpty()
    }

    override fun createLayout(): ViewBinding {
        binding = ActivityGroupOrAreaSelectDeviceBinding.inflate(layoutInflater)
        return this.binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.toolbar.toolbar.setLeftText(getString(R.string.cancel))
        binding.toolbar.toolbar.setCenterTitleText(getString(R.string.select_device))
        binding.toolbar.toolbar.setLeftBackClickListener(AreaSelectDeviceConfirmListener(0, this))
        binding.toolbar.toolbar.setRightSaveText(getString(R.string.save))
        binding.toolbar.toolbar.setRightSaveClickListener(AreaSelectDeviceConfirmListener(1, this))
        if (intent.hasExtra("Area")) {
            area = intent.getSerializableExtra("Area") as SimpleArea
            binding.container.visibility = View.VISIBLE
        }
        // Runs after the Area check, so isReady2 alone decides the container's final visibility.
        if (settings.isReady2()) {
            binding.container.visibility = View.VISIBLE
        } else {
            binding.container.visibility = View.GONE
        }
        // init view
        binding.list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter starts with the current displayedDevices instance, but loadDevices swaps in
        // a new list, which onComplete hands back to the adapter.
        adapter = SelectDeviceAdapter(this, displayedDevices, "")
        adapter.onSelectDeviceListenerNew = this
        binding.list.adapter = adapter
        binding.checkBox.setOnClickListener(AreaSelectDeviceClickListener(0, this))
        binding.searchInput.addTextChangedListener(SearchWatcher(this))
        binding.searchInput.onFocusChangeListener = SearchFocusListener(this)
        binding.subtitle.setOnClickListener(AreaSelectDeviceClickListener(1, this))
        binding.leftFrame.setOnClickListener(AreaSelectDeviceClickListener(2, this))
        binding.rightFrame.setOnClickListener(AreaSelectDeviceClickListener(3, this))
        // Called last because onComplete uses the adapter and binding set up above.
        loadDevices()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        // Disposal comes first so no background load can refill these collections while they are
        // being cleared.
        displayedDevices.clear()
        pendingDevices.clear()
        selectedDeviceMap.clear()
        selectedIndexSet.clear()
        deviceIndexGroups.clear()
    }

    @Subscribe
    fun onDeviceUpdateEvent(event: DeviceUpdateEvent) {
        logInfo("DeviceUpdateEvent")
        loadDevices()
    }

    @Subscribe
    fun onGroupUpdateEvent(event: GroupUpdateEvent) {
        loadDevices()
    }

    /**
     * Sticky, so a selection posted before this activity subscribes is still delivered. Resetting
     * selectionRestored makes the next loadDevices copy the new list into the map. Entries already
     * in the map are not cleared.
     */
    @Subscribe(sticky = true)
    fun onSelectDeviceEvent(event: GroupListWrapper) {
        logInfo("- - onSelectDeviceEvent - -")
        synchronized(selectedDeviceMap) {
            selectedDevices = event.list
            selectionRestored = false
        }
    }

    override fun onGroupRemoved(device: DeviceInfo) {
        when (device.deviceType) {
            // For these device types, an unmapped device only triggers a warning toast, and the
            // selection update below still happens.
            3, 60001, 70001, 6, 7 -> {
                if (!settings.isDeviceMapped(device)) {
                    showLongToast(this, getString(R.string.sensorNotBindDevice))
                }
            }
        }
        updateDeviceSelection(device)
        updateSelectAllState()
    }

    /**
     * 取得並讀取全部裝置列表 & 原有裝置列表
     */
    private fun loadDevices() {
        val observer = object : DisposableObserver<String>() {
            override fun onNext(o: String) {
            }

            override fun onComplete() {
                if (displayedDevices.isEmpty()) {
                    binding.title.visibility = View.VISIBLE
                } else {
                    binding.title.visibility = View.GONE
                }
                updateSelectAllState()
                adapter.devices = displayedDevices
                adapter.notifyDataSetChanged()
            }

            override fun onError(e: Throwable) {
            }
        }
        Observable.defer {
            synchronized(selectedDeviceMap) {
                // Only when the area has a name and no selection was injected are the area's
                // stored members used as the starting selection.
                if (area.getAreaName().isNotEmpty() && selectedDevices.isEmpty()) {
                    // 重建已選裝置列表
                    selectedDevices.addAll(settings.groupStore.listMembers(this@AreaSelectDeviceActivity, area))
                }
                // 重建selectedDeviceMap用來儲存目前已選定的狀態
                if (!selectionRestored) {
                    // Keyed by deviceInfoIndex, so duplicate indexes collapse into one entry and
                    // the last one wins.
                    for (deviceInfo in selectedDevices) {
                        selectedDeviceMap[deviceInfo.deviceInfoIndex] = deviceInfo
                    }
                    // Stops later reloads from re-adding devices the user has since unchecked.
                    selectionRestored = true
                }
            }
            // 取得裝置列表
            val deviceList = settings.listFiltered(true, false)
            // 過濾區域用設備
            val sortBuilder = DeviceFormatters.createFilter(deviceList)
            // Narrows the filtered device list to the devices offered for areas, using the flags
            // and codes passed here.
            sortBuilder.filterDevices(true, false, 9, 10, 11, 8, 15, 14, 19)
            sortBuilder.sortDevices()
            synchronized(selectedDeviceMap) {
                // 更新回來列表
                displayedDevices = sortBuilder.deviceList
                // 開始檢查已選列表是否有符合的裝置
                for (device in displayedDevices) {
                    // Devices found in the map are marked checked, while the rest keep whatever
                    // isChecked value they already had.
                    if (selectedDeviceMap.containsKey(device.deviceInfoIndex)) {
                        device.isChecked = true
                    }
                }
            }
            // The emitted value is ignored; only onComplete updates the UI.
            Observable.just("ok")
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        disposables.add(observer)
    }

    /**
     * 依裝置的勾選狀態更新 selectedDeviceMap,點選列表時使用
     */
    fun updateDeviceSelection(deviceInfo: DeviceInfo) {
        // 如果是已選,就存入map,否則移除掉
        synchronized(selectedDeviceMap) {
            // Relies on the caller having already flipped isChecked, and the containsKey checks
            // make repeated calls with the same state no-ops.
            if (deviceInfo.isChecked) {
                if (!selectedDeviceMap.containsKey(deviceInfo.deviceInfoIndex)) {
                    selectedDeviceMap[deviceInfo.deviceInfoIndex] = deviceInfo
                }
            } else {
                if (selectedDeviceMap.containsKey(deviceInfo.deviceInfoIndex)) {
                    selectedDeviceMap.remove(deviceInfo.deviceInfoIndex)
                }
            }
        }
    }
}
