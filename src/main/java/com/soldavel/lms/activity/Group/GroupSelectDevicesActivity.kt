package com.soldavel.lms.activity.Group

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import app.list.adapter.SelectDeviceAdapter
import com.soldavel.lms.base.BaseActivity
import com.soldavel.lms.databinding.ActivityGroupOrAreaSelectBinding
import app.model.holder.GroupListQueue
import app.listener.GroupRemovedListener
import app.group.ui.GroupSearchTextWatcher
import app.group.ui.GroupSelectAllCheckListener
import app.group.ui.SearchCloseListener
import app.group.ui.SearchFocusListener
import app.gateway.DeviceInfo
import com.soldavel.sdk.bean.Gateway
import app.util.DeviceFormatters
import org.greenrobot.eventbus.Subscribe
import unnamed.GroupSelectClickListener

class GroupSelectDevicesActivity : BaseActivity(), GroupRemovedListener {
    lateinit var ui: ActivityGroupOrAreaSelectBinding
    lateinit var adapter: SelectDeviceAdapter
    var deviceType: Int = -1
    var filterTypes: IntArray = intArrayOf()
    var groupInfoIndex: Int = -1
    var gateway: Gateway = Gateway()
    var allDevices: ArrayList<DeviceInfo> = arrayListOf()
    var devices: ArrayList<DeviceInfo> = arrayListOf()
    var displayedDevices: ArrayList<DeviceInfo> = arrayListOf()
    var extraDevices: ArrayList<DeviceInfo> = arrayListOf()
    val selectedDevices: HashMap<Int, DeviceInfo> = hashMapOf()

    override fun createLayout(): ViewBinding {
        ui = ActivityGroupOrAreaSelectBinding.inflate(layoutInflater)
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ui.toolbar.titleBar.setLeftText(getString(2131820628))
        ui.toolbar.titleBar.setCenterTitleText(getString(2131820684))
        ui.toolbar.titleBar.setLeftBackClickListener(GroupSelectClickListener(0, this))
        ui.toolbar.titleBar.setRightSaveText(getString(2131821177))
        ui.toolbar.titleBar.setRightSaveClickListener(GroupSelectClickListener(1, this))
        if (intent.hasExtra("Filter")) {
            if (intent.hasExtra("Gateway")) {
                gateway =
                    intent.getSerializableExtra("Gateway") as Gateway
            } else {
                finish()
            }
            deviceType = intent.getIntExtra("Type", -1)
            groupInfoIndex = intent.getIntExtra("GroupInfoIndex", 0)
            val type = intent.getIntArrayExtra("Filter")
            if (type != null) filterTypes = type else finish()
        }
        log("- - initData - -")
        // The devices already in the group arrive through the sticky GroupListQueue event and seed
        // the selection, keyed by deviceInfoIndex, so a repeated index keeps only the last device.
        for (device: DeviceInfo in allDevices) selectedDevices[device.deviceInfoIndex] = device
        val temp: ArrayList<DeviceInfo> = ArrayList()
        temp.addAll(settings.deviceStore.listGroupDevices(gateway))
        log("tempList " + temp.size)
        // Build the formatted device list for this gateway
        val formatter = DeviceFormatters.createFilter(temp)
        formatter.expandDevices(this, true, 4, 5, 6, 7)
        formatter.filterDevices(isEnabled = false, compatible = true, *filterTypes)
        formatter.sortDevices()
        val list = formatter.deviceList
        // The first entry of filterTypes chooses the listing rule below, so the Filter array needs
        // at least one element.
        log("filterType " + filterTypes[0])
        when (filterTypes[0]) {
            // These filter types only list devices accepted for this gateway and group
            4, 5, 6, 7, 40001, 50001, 60001, 70001 -> {
                for (device in list) if (settings.isDeviceAddable(
                        device.deviceInfoIndex,
                        gateway.gatewayInfoIndex,
                        groupInfoIndex
                    )) displayedDevices.add(device)
            }
            else -> displayedDevices = list
        }
        // The check flags are set before the adapter is built, so rows already in the group appear
        // ticked.
        for (device in displayedDevices) if (selectedDevices.containsKey(device.deviceInfoIndex)) device.isChecked = true
        if (displayedDevices.isEmpty()) ui.notDataTipLayout.visibility = View.VISIBLE
        else ui.notDataTipLayout.visibility = View.GONE
        updateSelectCount()
        ui.addDeviceOrAddGroupLayout.visibility = View.GONE
        ui.recycleListView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter gets the same list, so changes to displayedDevices are visible to it.
        adapter = SelectDeviceAdapter(this, displayedDevices, "")
        adapter.setOnSelectDeviceListener(this)
        ui.recycleListView.adapter = adapter
        ui.selectAllCheckbox.setOnCheckedChangeListener(GroupSelectAllCheckListener(this))
        ui.searchInput
            .addTextChangedListener(GroupSearchTextWatcher(this))
        ui.searchInput
            .setOnFocusChangeListener(SearchFocusListener(this))
        ui.subtitle.setOnClickListener(SearchCloseListener(this))
    }

    /**
     * Because this subscriber is sticky, it also receives the last GroupListQueue posted before it
     * registered.
     */
    @Subscribe(sticky = true)
    fun onSelectDeviceEvent(event: GroupListQueue) {
        log("- - SelectGroupDeviceEvent - -")
        allDevices = event.groupList
    }

    override fun onGroupRemoved(device: DeviceInfo) {
        updateSelection(device)
        // Only the sizes are compared. This path can tick select-all but never clears it.
        if (displayedDevices.size == selectedDevices.size) ui.selectAllCheckbox.isChecked =
            true
        updateSelectCount()
    }

    /**
     * Mirrors device.isChecked into selectedDevices. Adding an index already present or removing
     * an absent one leaves the map as it was.
     */
    fun updateSelection(device: DeviceInfo) {
        if (device.isChecked) {
            // An existing entry is kept, so the first stored instance for an index wins.
            if (!selectedDevices.containsKey(device.deviceInfoIndex)) selectedDevices[device.deviceInfoIndex] =
                device
        } else if (selectedDevices.containsKey(device.deviceInfoIndex)) selectedDevices.remove(device.deviceInfoIndex)
    }

    fun updateSelectCount() {
        ui.selectNumberTv.text = selectedDevices.size.toString()
    }
}
