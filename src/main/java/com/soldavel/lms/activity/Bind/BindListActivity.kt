/*
 * Lists the devices returned by settings.listGatewayInfos in a RecyclerView and shows a no-data
 * tip when that list is empty. Item clicks go to a BindNavigator built with this activity. The
 * list is reloaded whenever a BindUpdateEvent arrives on the main thread. A
 * TouchPanelSetDeviceFailEvent shows a failure toast.
 */
package com.soldavel.lms.activity.Bind

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.soldavel.lms.R
import app.list.adapter.BindingDeviceAdapter
import com.soldavel.lms.adapter.layout.RecycleViewLinearLayoutManager
import com.soldavel.lms.base.BaseActivity
import com.soldavel.lms.databinding.ActivityRecycleListBinding
import app.ui.panel.BindNavigator
import app.ui.panel.FinishClickListener
import app.bean.BindUpdateEvent as BindListUpdateEvent
import app.bean.TouchPanelSetDeviceFailEvent
import app.device.model.DeviceInfo as SimpleBindDevice
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BindListActivity : BaseActivity() {
    lateinit var ui: ActivityRecycleListBinding
    lateinit var adapter: BindingDeviceAdapter
    var bindDevices: ArrayList<SimpleBindDevice> = ArrayList()

    override fun createLayout(): ViewBinding {
        ui = ActivityRecycleListBinding.inflate(layoutInflater)
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.toolbar.toolbar.setLeftText(getString(R.string.back))
        ui.toolbar.toolbar.setCenterTitleText(getString(R.string.bind_device_list))
        ui.toolbar.toolbar.setLeftBackClickListener(FinishClickListener(this))
        adapter = BindingDeviceAdapter(this)
        ui.recycleListView.layoutManager = RecycleViewLinearLayoutManager(this)
        ui.recycleListView.adapter = adapter
        // The adapter must already be created here, because refreshBindList writes to
        // adapter.dataList and the lateinit field would throw if unset.
        refreshBindList()
        adapter.setOnClickListener(BindNavigator(this))
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindListUpdateEvent(event: BindListUpdateEvent) {
        refreshBindList()
    }

    /**
     * Without a threadMode, EventBus delivers on the posting thread, so the toast below is moved
     * onto the UI thread.
     */
    @Subscribe
    fun onTouchPanelSetDeviceFailEvent(event: TouchPanelSetDeviceFailEvent) {
        runOnUiThread { showLongToast(this, getString(R.string.createBindFailed)) }
    }

    fun refreshBindList() {
        // This empties the old list object, which the adapter still holds until dataList is
        // reassigned below, before a new list replaces the reference.
        bindDevices.clear()
        bindDevices = settings.listGatewayInfos(this)
        // Example: zero bound devices make the tip visible; one or more hide it with GONE so it
        // takes no space.
        if (bindDevices.isEmpty()) {
            ui.notDataTipLayout.visibility = View.VISIBLE
        } else {
            ui.notDataTipLayout.visibility = View.GONE
        }
        adapter.dataList = this.bindDevices
        adapter.notifyDataSetChanged()
    }
}
