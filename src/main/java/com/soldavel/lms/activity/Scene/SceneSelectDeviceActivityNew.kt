/*
 * Lets the user choose which devices and schedules join a scene, and turns that choice into the
 * scene's member lists. Tab pages and callbacks add or remove entries in selectedDeviceMap and
 * selectedScheduleMap and refresh the count and select-all checkbox. The companion functions read
 * and write the activity's private state directly. prepareSceneData rewrites each selected
 * device's state bytes, compares the selection with the earlier membership and groups members by
 * gateway. isGatewayOverloaded and postSelectionEvents only read what prepareSceneData has built,
 * so they must run after it. The background load started in onCreate is disposed in onDestroy,
 * before every collection is cleared.
 */
package com.soldavel.lms.activity.Scene

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import ui.dialog.OptionDialogFragment
import app.device.model.AreaInfo
import app.device.model.SceneInfo
import app.device.model.ScheduleInfo
import app.model.holder.DeviceListBox
import app.model.holder.DeviceListFlagged
import app.model.holder.DeviceListFlaggedCopy
import app.model.holder.DeviceListQueue
import app.scene.device.DeviceSearchWatcher
import app.scene.device.SceneDataLoader2
import app.scene.device.SceneDeviceCallback
import app.scene.device.SceneDeviceListFragment
import app.scene.device.SceneItemListFragment
import app.scene.device.SceneSetupObserver
import app.scene.device.ScheduleToggleCallback
import app.scene.device.SearchFocusListener
import app.ui.ViewHelpers
import app.ui.binding.TabbedPagerBinding
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import org.greenrobot.eventbus.Subscribe
import unnamed.SceneSelectAllClickListener
import unnamed.SceneSelectConfirmClickListener

class SceneSelectDeviceActivityNew : BaseActivity(), SceneDeviceCallback {
    /**
     * dismissSelection calls this without a check, so it must be assigned before that runs.
     */
    lateinit var listener: ScheduleToggleCallback
    /**
     * Only prepareSceneData sets this, and only to true; postSelectionEvents sends it with both
     * lists.
     */
    private var hasChanges = false
    lateinit var ui: TabbedPagerBinding

    var sceneAdapter: SceneDeviceListFragment? = null
    var presenter: SceneItemListFragment? = null
    var scene: SceneInfo? = null
    var selectedSchedules = ArrayList<ScheduleInfo>()
    var selectedDevices = ArrayList<ScheduleInfo>()
    /**
     * Keyed by getUniqueId(), so checking a device that is already present adds nothing.
     */
    val selectedDeviceMap = HashMap<Long, ScheduleInfo>()
    /**
     * Keyed by scheduleInfoIndex, so re-checking a schedule replaces its entry rather than
     * duplicating it.
     */
    val selectedScheduleMap = HashMap<Int, ScheduleInfo>()
    var deviceIdsByArea = HashMap<Int, ArrayList<Long>>()
    var deviceMapCopy = HashMap<Long, ScheduleInfo>()
    var deviceIdSet = HashSet<Long>()

    var tempDevices = ArrayList<ScheduleInfo>()
    var tempSchedules = ArrayList<ScheduleInfo>()

    var areas = ArrayList<AreaInfo>()
    var pendingDevices = ArrayList<ScheduleInfo>()
    var pendingSchedules = ArrayList<ScheduleInfo>()
    var visibleDevices = ArrayList<ScheduleInfo>()
    var allDevices = ArrayList<Any>()
    val devicesInScene = ArrayList<ScheduleInfo>()
    var selectedArea: AreaInfo = AreaInfo()
    var areaMap = HashMap<Int, AreaInfo>()
    var isRootPage = true
    private val disposables = CompositeDisposable()

    /**
     * Earlier membership indexes; prepareSceneData compares the new selection against these to set
     * hasChanges.
     */
    var preDeviceIndexes = HashSet<Int>()
    var preScheduleIndexes = HashSet<Int>()
    private var gatewayIndexes = HashSet<Int>()
    /**
     * Gateway index to the deviceInfoIndex of each member on it, holding schedules as well as
     * devices.
     */
    private var deviceIndexesByGateway = HashMap<Int, ArrayList<Int>>()
    private var sceneDevices = ArrayList<ScheduleInfo>()
    private var sceneSchedules = ArrayList<ScheduleInfo>()


    companion object {
        // Normalises the scene state of every selected device and schedule
        // and groups them by gateway.
        fun prepareSceneData(activity: SceneSelectDeviceActivityNew) {
            // Clearing first means a repeated call rebuilds the lists instead of appending to
            // them.
            activity.sceneDevices.clear()
            activity.sceneSchedules.clear()
            activity.gatewayIndexes.clear()
            activity.deviceIndexesByGateway.clear()

            // Iterates a copy of the map's values; the device objects themselves are still changed
            // in place.
            val deviceList = ArrayList(activity.selectedDeviceMap.values)
            for (device in deviceList) {
                val state = device.sceneState
                // If byte 0 is either listed value, bytes 1 to 3 become 0xFF and the flag is 1;
                // otherwise the flag is 0.
                if (state[0] == 0x2A.toByte() || state[0] == 0x22.toByte()) {
                    state[1] = 0xFF.toByte()
                    state[2] = 0xFF.toByte()
                    state[3] = 0xFF.toByte()
                    device.sceneActiveFlag = 1
                } else {
                    device.sceneActiveFlag = 0
                    // For three-way types, any zero byte among 1 to 3 becomes 0xFF; for two-way
                    // types, only bytes 1 and 2 change.
                    if (device.isThreeWayLightType()) {
                        val value = device.sceneState
                        if (value[1] == 0x00.toByte())
                            value[1] = 0xFF.toByte()

                        if (value[2] == 0x00.toByte())
                            value[2] = 0xFF.toByte()

                        if (value[3] == 0x00.toByte())
                            value[3] = 0xFF.toByte()

                    } else if (device.isTwoWayLightType()) {
                        val value = device.sceneState
                        if (value[1] == 0x00.toByte())
                            value[1] = 0xFF.toByte()

                        if (value[2] == 0x00.toByte())
                            value[2] = 0xFF.toByte()
                    }
                    // This runs after the light-type step, so it sees bytes already raised to
                    // 0xFF.
                    when (device.deviceType) {
                        2,
                        50002,
                        70002,
                        13 -> {
                            if (state[1] == 0x00.toByte()) {
                                state[4] = 0x00.toByte()
                                state[5] = 0x00.toByte()
                            }
                        }

                        // Types 12 and 16 always get byte 1 set to 0x07, whatever it held before.
                        12 -> {
                            state[1] = 0x07.toByte()
                        }

                        16 -> {
                            state[1] = 0x07.toByte()
                        }

                        // Type 17 changes byte 1 only when it is zero, so a stored 0x00 becomes
                        // 0x03.
                        17 -> {
                            if (state[1] == 0x00.toByte()) {
                                state[1] = 0x03.toByte()
                            }
                        }
                    }
                }

                activity.sceneDevices.add(device)
                // A member missing from the earlier set, or an earlier member no longer selected,
                // marks a change. hasChanges is not reset here, so once true it stays true on
                // later presses of OK.
                if (!activity.preDeviceIndexes.contains(device.deviceInfoIndex)) {
                    activity.hasChanges = true
                }
                activity.addToGatewayIndex(device)
            }
            // For example, with earlier indexes {3, 5} and a new selection {3}, index 5 is missing
            // and hasChanges becomes true.
            if (!activity.sceneDevices.map { it.deviceInfoIndex }.toSet()
                    .containsAll(activity.preDeviceIndexes)) {
                activity.hasChanges = true
            }


            val scheduleList = ArrayList(activity.selectedScheduleMap.values)
            for (schedule in scheduleList) {
                // Every schedule gets flag 2, which no device branch uses.
                schedule.sceneActiveFlag = 2
                activity.sceneSchedules.add(schedule)
                if (!activity.preScheduleIndexes.contains(schedule.scheduleInfoIndex)) {
                    activity.hasChanges = true
                }
                activity.addToGatewayIndex(schedule)
            }
            if (!activity.sceneSchedules.map { it.scheduleInfoIndex }.toSet()
                    .containsAll(activity.preScheduleIndexes)) {
                activity.hasChanges = true
            }

        }

        // Posts both lists with the same hasChanges value.
        fun postSelectionEvents(activity: SceneSelectDeviceActivityNew) {
            activity.postEvent(DeviceListFlagged(activity.sceneDevices, activity.hasChanges))
            activity.postEvent(
                DeviceListFlaggedCopy(
                    activity.sceneSchedules,
                    activity.hasChanges
                )
            )
        }

        // A DALI gateway takes at most 64 scene members, any other gateway at most 20.
        fun isGatewayOverloaded(activity: SceneSelectDeviceActivityNew): Boolean {
            // Returns true at the first gateway over its limit. With 21 members, an ordinary
            // gateway fails, but a DALI gateway passes until it has 65.
            for (gatewayIndex in activity.gatewayIndexes) {
                if (!activity.deviceIndexesByGateway.containsKey(gatewayIndex)){
                    continue
                }
                val devices = activity.deviceIndexesByGateway[gatewayIndex] ?: continue
                // A gateway that findBook cannot resolve is skipped, so its members are never
                // counted against a limit.
                val gateway = activity.settings.findBook(gatewayIndex) ?: continue
                if (gateway.isDaliGateway()) {
                    if (devices.size > 64) {
                        return true
                    }
                }else{
                    if (devices.size > 20){
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * A schedule adds its deviceInfoIndex to the same list, so devices and schedules share one
     * count per gateway, and repeated indexes are counted again.
     */
    private fun addToGatewayIndex(simpleDevice: ScheduleInfo) {
        gatewayIndexes.add(simpleDevice.gatewayInfoIndex)
        if (deviceIndexesByGateway.containsKey(simpleDevice.gatewayInfoIndex)) {
            deviceIndexesByGateway.get(simpleDevice.gatewayInfoIndex)
                ?.add(simpleDevice.deviceInfoIndex)
        } else {
            val list = ArrayList<Int>()
            list.add(simpleDevice.deviceInfoIndex)
            deviceIndexesByGateway.set(simpleDevice.gatewayInfoIndex, list)
        }
    }

    /**
     * Returns from an area page to the top level of the device list.
     */
    fun dismissSelection() {
        listener.onToggled(false)
        isRootPage = true
    }

    /**
     * A checked device is added only if applyGroups reports no excess. Otherwise a notice is shown
     * and the item is unchecked again. Unchecking removes it by the same unique id.
     */
    fun updateDeviceSelection(simpleDevice: ScheduleInfo) {
        if (simpleDevice.isChecked) {
            if (!selectedDeviceMap.containsKey(simpleDevice.getUniqueId())) {
                val isExcess =
                    settings.sceneStore.applyGroups(simpleDevice, selectedDeviceMap, true)
                if (isExcess) {
                    showContentDialog(getString(R.string.selectSensorNotice))
                    simpleDevice.isChecked = false
                } else {
                    selectedDeviceMap[simpleDevice.getUniqueId()] = simpleDevice
                }
            }

        } else {
            if (selectedDeviceMap.containsKey(simpleDevice.getUniqueId()))
                selectedDeviceMap.remove(simpleDevice.getUniqueId())
        }
    }

    fun refreshDeviceCount() {
        ui.subtitleView.text = selectedDeviceMap.size.toString()
        // Compares only sizes, so the box is checked whenever, say, 5 of 5 are selected.
        ui.checkBox.isChecked = deviceMapCopy.size == selectedDeviceMap.size
    }

    fun refreshScheduleCount() {
        ui.subtitleView.text = selectedScheduleMap.size.toString()
    }

    override fun createLayout(): ViewBinding {
        ui = TabbedPagerBinding.inflate(layoutInflater)
        return ui
    }

    override fun onDeviceAdded(simpleDevice: ScheduleInfo) {
        updateDeviceSelection(simpleDevice)
        refreshDeviceCount()
    }

    /**
     * Keeps selectedScheduleMap in step with each schedule's checked state, then shows the new
     * count.
     */
    override fun onDeviceUpdated(simpleSchedule: ScheduleInfo) {
        if (simpleSchedule.isChecked) {
            selectedScheduleMap.set(simpleSchedule.scheduleInfoIndex, simpleSchedule)
        } else {
            if (selectedScheduleMap.containsKey(simpleSchedule.scheduleInfoIndex))
                selectedScheduleMap.remove(simpleSchedule.scheduleInfoIndex)
        }
        refreshScheduleCount()
    }

    /**
     * Returns applyGroups' excess result itself, showing the notice when it is true.
     */
    override fun isDeviceSelected(simpleDevice: ScheduleInfo): Boolean {
        val isExcess = settings.sceneStore.applyGroups(simpleDevice, selectedDeviceMap, true)
        if (isExcess) {
            showContentDialog(getString(R.string.selectSensorNotice))
        }
        return isExcess
    }

    /**
     * Enters an area page; the checkbox reflects whether areaMap holds this area's key.
     */
    override fun onAreaSelected(simpleArea: AreaInfo) {
        selectedArea = simpleArea
        isRootPage = false
        ui.checkBox.isChecked =
            areaMap.containsKey(selectedArea.getAreaInGatewayInfoIndex())
    }


    override fun onBackPressed() {
        when (ui.viewPager.currentItem) {
            // On the first tab inside an area, Back returns to the top level instead of leaving
            // the screen.
            0 -> if (!isRootPage)
                dismissSelection()
            else
                super.onBackPressed()

            else -> super.onBackPressed()

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ui.toolbar.toolbar.setLeftText(getString(R.string.general_cancel))
        ui.toolbar.toolbar.setCenterTitleText(getString(R.string.devices_association_choose_device))
        ui.toolbar.toolbar.setLeftBackClickListener { onBackPressed() }
        ui.toolbar.toolbar.setRightSaveText(getString(R.string.general_ok))
        ui.toolbar.toolbar.setRightSaveClickListener(SceneSelectConfirmClickListener(1, this))

        // The scene passed in the intent; without it the activity finishes.
        if (intent.hasExtra("Scene")) {
            scene = intent.getSerializableExtra("Scene") as SceneInfo
        } else {
            finish()
        }

        // defer runs the loader only when subscribed. Loading happens on the IO scheduler and
        // results reach SceneSetupObserver on the main thread.
        val observer = Observable.defer(SceneDataLoader2<Any>(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(SceneSetupObserver(this))
        disposables.add(observer)

        ui.checkBox.setOnClickListener(SceneSelectAllClickListener(0, this))
        ui.searchInput.addTextChangedListener(DeviceSearchWatcher(this))
        ui.searchInput.setOnFocusChangeListener(SearchFocusListener(this))
        ui.iconView.setOnClickListener(SceneSelectAllClickListener(1, this))
        // Tapping the title also returns to the top level and recomputes the checkbox by the same
        // size rule as refreshDeviceCount.
        ui.titleView.setOnClickListener {
            isRootPage = true
            sceneAdapter?.onToggled(false)
            ui.checkBox.isChecked = deviceMapCopy.size == selectedDeviceMap.size
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing before clearing stops the loader from delivering results into emptied
        // collections.
        disposables.dispose()
        selectedSchedules.clear()
        selectedDevices.clear()
        selectedDeviceMap.clear()
        selectedScheduleMap.clear()
        deviceIdsByArea.clear()
        deviceMapCopy.clear()
        deviceIdSet.clear()
        tempDevices.clear()
        tempSchedules.clear()
        areas.clear()
        pendingDevices.clear()
        pendingSchedules.clear()
        visibleDevices.clear()
        allDevices.clear()
        devicesInScene.clear()
        areaMap.clear()
        preDeviceIndexes.clear()
        preScheduleIndexes.clear()
        gatewayIndexes.clear()
        deviceIndexesByGateway.clear()
    }

    /**
     * As sticky subscribers, these also receive the last event of their type posted before they
     * were registered.
     */
    @Subscribe(sticky = true)
    fun onSelectSceneDeviceEvent(event: DeviceListBox) {
        selectedDevices = event.list
    }


    @Subscribe(sticky = true)
    fun onSelectSceneScheduleEvent(event: DeviceListQueue) {
        selectedSchedules = event.list
    }

    /**
     * Titles and fragments are matched by position; the page count comes from fragments, so titles
     * must be at least as long.
     */
    inner class ScenePagerAdapter(
        val titles: Array<String>,
        val fragments: Array<OptionDialogFragment>,
        fragmentManager: FragmentManager
    ) : FragmentPagerAdapter(fragmentManager, 1) {
        override fun getCount(): Int = fragments.size
        override fun getPageTitle(position: Int): CharSequence = titles[position]
        override fun getItem(position: Int): Fragment = fragments[position]
    }
}
