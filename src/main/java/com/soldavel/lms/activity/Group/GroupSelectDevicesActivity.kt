package com.soldavel.lms.activity.Group

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import app.list.adapter.SelectDeviceAdapter
import com.soldavel.lms.base.BaseActivity
import app.ui.binding.ProfileBinding
import app.model.holder.GroupListQueue
import app.listener.GroupRemovedListener
import app.group.ui.GroupSearchTextWatcher
import app.group.ui.GroupSelectAllCheckListener
import app.group.ui.SearchCloseListener
import app.group.ui.SearchFocusListener
import app.gateway.DeviceInfo
import app.gateway.Gateway
import app.util.DeviceFormatters
import org.greenrobot.eventbus.Subscribe
import unnamed.GroupSelectClickListener

/**
 * Lets the user pick devices of one gateway, keeping the picks in selectedDevices keyed by
 * deviceInfoIndex, while displayedDevices holds the rows that the adapter shows.
 */
class GroupSelectDevicesActivity : BaseActivity(), GroupRemovedListener {
    lateinit var ui: ProfileBinding
    lateinit var adapter: SelectDeviceAdapter
    var deviceType: Int = -1
    var filterTypes: IntArray = intArrayOf()
    var groupInfoIndex: Int = -1
    var gateway: Gateway = Gateway()
    var allDevices: ArrayList<DeviceInfo> = arrayListOf()
    var devices: ArrayList<DeviceInfo> = arrayListOf()
    var displayedDevices: ArrayList<DeviceInfo> = arrayListOf()
    var extraDevices: ArrayList<DeviceInfo> = arrayListOf()
    /**
     * Keyed by deviceInfoIndex, so a device added twice takes up one entry and the count in
     * updateSelectCount is of distinct indexes.
     */
    val selectedDevices: HashMap<Int, DeviceInfo> = hashMapOf()

    override fun createLayout(): ViewBinding {
        ui = ProfileBinding.inflate(layoutInflater)
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ui.toolbar.toolbar.setLeftText(getString(2131820628))
        ui.toolbar.toolbar.setCenterTitleText(getString(2131820684))
        ui.toolbar.toolbar.setLeftBackClickListener(GroupSelectClickListener(0, this))
        ui.toolbar.toolbar.setRightSaveText(getString(2131821177))
        ui.toolbar.toolbar.setRightSaveClickListener(GroupSelectClickListener(1, this))
        // Gateway, type, group index and filter are read only when a Filter extra exists;
        // otherwise the field defaults stay.
        if (intent.hasExtra("Filter")) {
            if (intent.hasExtra("Gateway")) {
                gateway =
                    intent.getSerializableExtra("Gateway") as Gateway
            } else {
                finish()
            }
            deviceType = intent.getIntExtra("Type", -1)
            // Falls back to 0 here when the extra is absent, not to the field's initial -1.
            groupInfoIndex = intent.getIntExtra("GroupInfoIndex", 0)
            val type = intent.getIntArrayExtra("Filter")
            if (type != null) filterTypes = type else finish()
        }
        logInfo("- - initData - -")
        // Seeds the selection from allDevices, which only the sticky GroupListQueue event fills;
        // with no event it is empty and nothing starts checked.
        for (device: DeviceInfo in allDevices) selectedDevices[device.deviceInfoIndex] = device
        val temp: ArrayList<DeviceInfo> = ArrayList()
        temp.addAll(settings.deviceStore.listGroupDevices(gateway))
        logInfo("tempList " + temp.size)
        // Build the formatted device list for this gateway
        val formatter = DeviceFormatters.createFilter(temp)
        // The formatter expands, then filters by filterTypes, then sorts, and deviceList is read
        // only after all three steps.
        formatter.expandDevices(this, true, 4, 5, 6, 7)
        formatter.filterDevices(false, true, *filterTypes)
        formatter.sortDevices()
        val list = formatter.deviceList
        // Needs filterTypes to hold at least one element, since its first entry picks the branch
        // below.
        logInfo("filterType " + filterTypes[0])
        // For the listed codes, a device is shown only if settings.matchesRange accepts its index
        // with this gateway and group; any other code shows the whole formatted list, with the
        // same list object assigned.
        when (filterTypes[0]) {
            // These filter types only list devices accepted for this gateway and group
            4, 5, 6, 7, 40001, 50001, 60001, 70001 -> {
                for (device in list) if (settings.matchesRange(
                        device.deviceInfoIndex,
                        gateway.gatewayInfoIndex,
                        groupInfoIndex
                    )) displayedDevices.add(device)
            }
            else -> displayedDevices = list
        }
        // Marks already-selected rows checked before the adapter is built, so they appear ticked.
        for (device in displayedDevices) if (selectedDevices.containsKey(device.deviceInfoIndex)) device.isChecked = true
        // The title view is shown only when no device is displayed.
        if (displayedDevices.isEmpty()) ui.title.visibility = View.VISIBLE
        else ui.title.visibility = View.GONE
        updateSelectCount()
        ui.container.visibility = View.GONE
        ui.list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = SelectDeviceAdapter(this, displayedDevices, "")
        adapter.onSelectDeviceListenerNew = this
        ui.list.adapter = adapter
        ui.checkBox.setOnCheckedChangeListener(GroupSelectAllCheckListener(this))
        ui.searchInput
            .addTextChangedListener(GroupSearchTextWatcher(this))
        ui.searchInput
            .setOnFocusChangeListener(SearchFocusListener(this))
        ui.subtitle.setOnClickListener(SearchCloseListener(this))
    }

    /**
     * Being sticky, this receives the last GroupListQueue posted even if it was posted before this
     * subscriber existed, replacing allDevices.
     */
    @Subscribe(sticky = true)
    fun onSelectDeviceEvent(event: GroupListQueue) {
        logInfo("- - SelectGroupDeviceEvent - -")
        allDevices = event.list
    }

    /**
     * Syncs the map with the device's isChecked, then ticks select-all once every displayed row is
     * selected, e.g. 3 displayed and 3 selected; it never unticks it here.
     */
    override fun onGroupRemoved(device: DeviceInfo) {
        updateSelection(device)
        if (displayedDevices.size == selectedDevices.size) ui.checkBox.isChecked =
            true
        updateSelectCount()
    }

    /**
     * Adds the device if it is checked and absent, removes it if it is unchecked and present, so
     * repeated calls with the same state change nothing.
     */
    fun updateSelection(device: DeviceInfo) {
        if (device.isChecked) {
            if (!selectedDevices.containsKey(device.deviceInfoIndex)) selectedDevices[device.deviceInfoIndex] =
                device
        } else if (selectedDevices.containsKey(device.deviceInfoIndex)) selectedDevices.remove(device.deviceInfoIndex)
    }

    /**
     * Shows the number of selected devices as plain text.
     */
    fun updateSelectCount() {
        ui.note.text = selectedDevices.size.toString()
    }
}
