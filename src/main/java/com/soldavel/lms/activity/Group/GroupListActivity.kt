/*
 * Lists every device that settings returns as a group, with the count in the toolbar's small title
 * and a tip when the list is empty. When a GroupUpdateEvent arrives, the list is read again and
 * the adapter, tip and count are refreshed from that one result.
 */
package com.soldavel.lms.activity.Group

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.bean.GroupUpdateEvent
import app.gateway.DeviceInfo
import app.list.adapter.GroupDeviceAdapter
import app.ui.binding.ListRelativeBinding
import app.group.ui.GroupDeviceClickListener
import app.group.ui.GroupListFinishListener
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import java.util.Collections
import org.greenrobot.eventbus.Subscribe

class GroupListActivity : BaseActivity() {
    private lateinit var ui: ListRelativeBinding
    lateinit var adapter: GroupDeviceAdapter

    /**
     * This starts as a synchronized list but is replaced in onCreate by whatever
     * settings.listAllDevices() returns.
     */
    private var groupList: List<DeviceInfo> = Collections.synchronizedList(ArrayList<DeviceInfo>())

    override fun createLayout(): ViewBinding {
        ui = ListRelativeBinding.inflate(layoutInflater)
        return ui
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.toolbar.toolbar.setLeftText(getString(R.string.discard))
        ui.toolbar.toolbar.setCenterTitleText(getString(R.string.groups))
        ui.toolbar.toolbar.setLeftBackClickListener(GroupListFinishListener(this@GroupListActivity))

        groupList = settings.listAllDevices()

        // The tip is set in both directions here, and again when an update event arrives.
        if (groupList.isEmpty()) {
            ui.titleView.visibility = View.VISIBLE
        } else {
            ui.titleView.visibility = View.GONE
        }

        // The count uses the same list as the tip, e.g. 3 devices give "3 " followed by the group
        // unit.
        updateCountTitle(groupList.size)

        ui.recyclerView.layoutManager = LinearLayoutManager(this@GroupListActivity, RecyclerView.VERTICAL, false)
        adapter = GroupDeviceAdapter(this@GroupListActivity, groupList)
        ui.recyclerView.adapter = adapter
        adapter.setOnClickListener(GroupDeviceClickListener(this))
    }

    @Subscribe
    fun onGroupUpdateEvent(event: GroupUpdateEvent) {
        // The list is read on the posting thread; the adapter's list is replaced on the UI thread.
        val devices = settings.listAllDevices()
        runOnUiThread {
            // Only the adapter's list is replaced; the groupList field keeps the list read in
            // onCreate.
            adapter.devices = devices
            ui.titleView.visibility = if (devices.isEmpty()) View.VISIBLE else View.GONE
            updateCountTitle(devices.size)
            // A full refresh is needed because the whole backing list was swapped, not changed
            // item by item.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The number is joined to the unit with one space, e.g. 0 gives "0 " followed by the group
     * unit.
     */
    fun updateCountTitle(count: Int) {
        ui.toolbar.toolbar.setCenterSmallTitleText(count.toString() + " " + getString(R.string.group_unit))
    }
}
