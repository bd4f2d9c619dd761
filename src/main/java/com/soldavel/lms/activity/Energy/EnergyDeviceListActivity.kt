/*
 * Lists the selectable devices from settings in a vertical RecyclerView, with a leading entry for
 * the all-devices row. loadDevices fetches the list and toggles the empty-state view. onCreate
 * then hands that list to DeviceAdapter, with separate listeners for the all-devices row and for
 * single devices. Whenever a device-update event arrives on the main thread, the list is fetched
 * again and given to the adapter.
 */
package com.soldavel.lms.activity.Energy

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import app.bean.EmptyMarkerG as DeviceUpdateEvent
import app.gateway.DeviceInfo
import app.energy.listeners.AllDeviceSelectListener
import app.energy.listeners.CloseDeviceListClickListener
import app.energy.listeners.DeviceSelectListener
import app.list.adapter.DeviceAdapter
import com.soldavel.lms.databinding.ActivityRecycleListBinding
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Collections

class EnergyDeviceListActivity : BaseActivity() {
    private lateinit var ui: ActivityRecycleListBinding
    override fun createLayout(): ViewBinding {
        ui = ActivityRecycleListBinding.inflate(layoutInflater)
        return ui
    }

    /**
     * Each loadDevices call replaces this list rather than refilling it, so this synchronized list
     * is discarded on the first load.
     */
    private var deviceList: MutableList<DeviceInfo> = Collections.synchronizedList(ArrayList())
    private lateinit var adapter: DeviceAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.toolbar.toolbar.setLeftText(getString(R.string.text_back))
        ui.toolbar.toolbar.setCenterTitleText(getString(R.string.text_device))
        ui.toolbar.toolbar.setLeftBackClickListener(CloseDeviceListClickListener(this))
        loadDevices()
        ui.recycleListView.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        adapter = DeviceAdapter(this, deviceList)
        ui.recycleListView.setAdapter(adapter)
        adapter.setOnAllDeviceClickListener(AllDeviceSelectListener(this))
        adapter.setOnClickListener(DeviceSelectListener(this@EnergyDeviceListActivity))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceUpdateEvent(event: DeviceUpdateEvent) {
        loadDevices()
        // loadDevices assigns a new list object, so the adapter must be pointed at it; notifying
        // alone would redraw the old list.
        adapter.devices = deviceList
        adapter.notifyDataSetChanged()
    }

    private fun loadDevices() {
        deviceList.clear()
        // The returned list must accept an insertion at index 0, which the placeholder step below
        // needs.
        deviceList = settings.listSelectable(false)
        if (!deviceList.isEmpty()) {
            // Leading placeholder entry for the "all devices" row
            val deviceInfo = DeviceInfo()
            // The placeholder is inserted only when real devices exist, so an empty result shows
            // no rows at all, only the empty-state view; for example, 3 devices give 4 rows.
            deviceList.add(0, deviceInfo)
            ui.notDataTipLayout.setVisibility(View.GONE)
        } else {
            ui.notDataTipLayout.setVisibility(View.VISIBLE)
        }
    }
}
