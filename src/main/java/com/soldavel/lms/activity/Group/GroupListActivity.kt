package com.soldavel.lms.activity.Group

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.bean.GroupUpdateEvent
import app.core.sdk.bean.Device
import app.list.adapter.GroupDeviceAdapter
import app.ui.binding.ListRelativeBinding
import app.group.ui.GroupDeviceClickListener
import app.group.ui.GroupListFinishListener
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import java.util.Collections
import org.greenrobot.eventbus.Subscribe

/**
 * Lists the groups of every gateway and reloads them when a GroupUpdateEvent arrives.
 */
class GroupListActivity : BaseActivity() {
    private lateinit var ui: ListRelativeBinding
    lateinit var adapter: GroupDeviceAdapter

    /**
     * onCreate replaces this with the manager's list, so the wrapper created here is not the one
     * used afterwards.
     */
    private var groupList = Collections.synchronizedList(ArrayList<Device>())

    override fun createLayout(): ViewBinding {
        ui = ListRelativeBinding.inflate(layoutInflater)
        return ui
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.toolbar.customToolbar.setLeftText(getString(R.string.discard))
        ui.toolbar.customToolbar.setCenterTitleText(getString(R.string.groups))
        ui.toolbar.customToolbar.setLeftBackClickListener(GroupListFinishListener(this@GroupListActivity))

        groupList = manager.getAllGatewaysAllGroups()

        // The tip is set in both directions, but only here. Update events do not change it.
        if (groupList.isEmpty()) {
            ui.notDataTipLayout.visibility = View.VISIBLE
        } else {
            ui.notDataTipLayout.visibility = View.GONE
        }

        updateCountTitle(groupList.size)

        ui.recycleListView.layoutManager = LinearLayoutManager(this@GroupListActivity, RecyclerView.VERTICAL, false)
        adapter = GroupDeviceAdapter(this@GroupListActivity, groupList)
        ui.recycleListView.adapter = adapter
        adapter.setOnClickListener(GroupDeviceClickListener(this))
    }

    /**
     * No threadMode is given, so EventBus uses POSTING and runs this on the thread that posts the
     * event. That is why the view work is wrapped in runOnUiThread.
     */
    @Subscribe
    fun onGroupUpdateEvent(event: GroupUpdateEvent) {
        // The adapter's list is replaced on the posting thread, before the UI update is queued.
        adapter.deviceList = manager.getAllGatewaysAllGroups()
        runOnUiThread {
            updateCountTitle(adapter.deviceList.size)
            adapter.notifyDataSetChanged()
        }
    }

    fun updateCountTitle(count: Int) {
        // For example, a count of 3 produces "3 " followed by the group_unit string.
        ui.toolbar.customToolbar.setCenterSmallTitleText(count.toString() + " " + getString(R.string.group_unit))
    }
}
