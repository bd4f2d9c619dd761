/*
 * Lists devices for selection in a RecyclerView and reloads the list whenever a device update
 * event arrives. onCreate calls loadDevices before building the DeviceListAdapter, so the adapter
 * starts with the loaded list, then attaches a click listener that gets this activity. Each update
 * event makes loadDevices swap in a new list object, so the handler hands that object to the
 * adapter again before notifying it.
 */
package com.soldavel.lms.activity.Device

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import app.ui.listeners.DeviceItemClickListener
import app.ui.listeners.ListCloseClickListener
import app.list.adapter.DeviceListAdapter
import com.soldavel.lms.databinding.ActivityRecycleListBinding
import app.bean.EmptyMarkerG as DeviceUpdateEvent
import app.gateway.DeviceInfo as Device
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Collections

class DeviceListActivity : BaseActivity() {
    lateinit var ui: ActivityRecycleListBinding
    lateinit var adapter: DeviceListAdapter
    /**
     * It starts as a synchronized list, but loadDevices replaces the reference with whatever
     * settings.listFiltered returns.
     */
    var deviceList = Collections.synchronizedList(mutableListOf<Device>())

    override fun createLayout(): ViewBinding {
        this.ui = ActivityRecycleListBinding.inflate(layoutInflater)
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.toolbar.toolbar.setLeftText(getString(R.string.cancel))
        ui.toolbar.toolbar.setCenterTitleText(getString(R.string.selectDevice))
        ui.toolbar.toolbar.setLeftBackClickListener(ListCloseClickListener(this))
        loadDevices()
        val layoutManager = LinearLayoutManager(this)
        ui.recycleListView.layoutManager = layoutManager
        // The adapter is built after loadDevices, so it receives the loaded list rather than the
        // initial empty one.
        adapter = DeviceListAdapter(this, deviceList, true, true)
        ui.recycleListView.adapter = adapter
        adapter.deviceClickListener = DeviceItemClickListener(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceUpdateEvent(event: DeviceUpdateEvent) {
        loadDevices()
        // Reassignment is needed because loadDevices replaced the list object. Without it the
        // adapter would keep the old list, which clear() has just emptied.
        adapter.devices = deviceList
        adapter.notifyDataSetChanged()
    }

    fun loadDevices() {
        deviceList.clear()
        deviceList = settings.listFiltered(false, true)
        // An empty result shows the no-data tip. Any other result hides it.
        if (deviceList.isEmpty()) {
            ui.notDataTipLayout.visibility = View.VISIBLE
        } else {
            ui.notDataTipLayout.visibility = View.GONE
        }
        // The count is appended straight after the total string with no separator, so five devices
        // shows the total text followed by 5.
        ui.toolbar.toolbar.setCenterSmallTitleText("${getString(R.string.total)}${deviceList.size}")
    }
}
