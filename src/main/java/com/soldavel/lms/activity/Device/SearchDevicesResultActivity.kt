/*
 * Lists the devices held in the device store after a search and keeps that list current. onCreate
 * loads settings.deviceStore.listDevices() into a DeviceListAdapter on a vertical RecyclerView.
 * Each DeviceUpdateEvent from the bus reloads the store and rebinds the whole list.
 */
package com.soldavel.lms.activity.Device

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import app.bean.EmptyMarkerG as DeviceUpdateEvent
import app.gateway.DeviceInfo
import app.list.adapter.DeviceListAdapter
import app.ui.binding.RecyclerLayoutBinding
import app.ui.binding.ToolbarCardBinding
import app.ui.listeners.DeviceSelectListener
import app.ui.listeners.SearchResultCloseListener
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import java.util.ArrayList
import java.util.Collections
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchDevicesResultActivity : BaseActivity() {
    /**
     * Starts as an empty synchronized list. onCreate and onDeviceUpdateEvent replace it with
     * whatever listDevices() returns, so the synchronized wrapper only lasts until then.
     */
    var deviceList: List<DeviceInfo> = Collections.synchronizedList(ArrayList())
    lateinit var adapter: DeviceListAdapter
    lateinit var ui: RecyclerLayoutBinding
    override fun createLayout(): ViewBinding {
        val view: View = layoutInflater.inflate(R.layout.activity_device_search_result, null)
        // throws with the resource name of the first view missing from the layout
        fun <T : View> requiredView(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        ui = RecyclerLayoutBinding(
            view as ConstraintLayout,
            requiredView(R.id.recycler_view),
            ToolbarCardBinding.bind(requiredView(R.id.toolbar))
        )
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.toolbar.toolbar.setLeftText(getString(R.string.back))
        ui.toolbar.toolbar.setCenterTitleText(getString(R.string.device_found_count))
        ui.toolbar.toolbar.setLeftBackClickListener(SearchResultCloseListener(this))
        deviceList = settings.deviceStore.listDevices()
        ui.recyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = DeviceListAdapter(this, deviceList, false, true)
        ui.recyclerView.adapter = adapter
        // Taps on a row go to DeviceSelectListener, which holds this activity.
        adapter.deviceClickListener = DeviceSelectListener(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceUpdateEvent(event: DeviceUpdateEvent) {
        // Reloads the full list on the main thread and calls notifyDataSetChanged, since no single
        // changed row is known. The adapter gets the same list object as deviceList.
        this.deviceList = settings.deviceStore.listDevices()
        adapter.devices = this.deviceList
        adapter.notifyDataSetChanged()
    }
}
