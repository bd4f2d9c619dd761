/*
 * Lists the gateways returned by settings.listFavorites in a vertical RecyclerView and shows their
 * count in the toolbar subtitle. The boolean "Gateway" extra goes to the adapter, and
 * "ViewGatewayDetail" sets isDetailView for other code to read. A GatewaysChangedEvent reloads the
 * list, hands the new list to the adapter and redraws it.
 */
package com.soldavel.lms.activity.Gateway

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding

import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity

import java.util.ArrayList
import java.util.Collections

import app.gateway.ui.GatewayItemClickListener
import app.gateway.ui.GatewayListFinishListener
import app.list.adapter.GatewayAdapter
import com.soldavel.lms.databinding.ActivityRecycleListBinding
import app.bean.GatewaysChangedEvent
import app.gateway.Gateway

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GatewayListActivity : BaseActivity() {
    /**
     * Stays true when the intent has no "Gateway" extra.
     */
    private var isFromGatewayDetail = true
    /**
     * Each reload replaces this with the list from settings.listFavorites(), so the synchronized
     * wrapper lasts only until the first reload.
     */
    var gatewayList: MutableList<Gateway> = Collections.synchronizedList(ArrayList())

    var isDetailView = false
    private lateinit var adapter: GatewayAdapter

    private lateinit var ui: ActivityRecycleListBinding

    override fun createLayout(): ViewBinding = ActivityRecycleListBinding.inflate(layoutInflater).also {
        ui = it
    }

    override fun onPrivateActionHandled(action: String) {
        when (action) {
            "logout" -> {
                logInfo("------------------------------ onAction GatewayListActivity finish ---------------------------")
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.hasExtra("Gateway")) {
            isFromGatewayDetail = intent.getBooleanExtra("Gateway", false)
        }
        if (intent.hasExtra("ViewGatewayDetail")) {
            isDetailView = true
        }
        ui.toolbar.toolbar.setLeftText(getString(R.string.action_back))

        ui.toolbar.toolbar.setCenterTitleText(getString(R.string.gateway_list_title))
        ui.toolbar.toolbar.setLeftBackClickListener (GatewayListFinishListener(this))

        // Runs before the adapter is built, so the adapter gets the filled list.
        reloadGateways()
        ui.recycleListView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = GatewayAdapter(this, gatewayList, isFromGatewayDetail)
        ui.recycleListView.adapter = adapter
        adapter.setOnClickListener(GatewayItemClickListener(this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGatewayEvent(event: GatewaysChangedEvent) {
        reloadGateways()
        // reloadGateways swaps in a new list object, so the adapter must be given the new
        // reference or it keeps showing the old, cleared one.
        adapter.gateways = gatewayList
        adapter.notifyDataSetChanged()
    }

    fun reloadGateways() {
        // Empties the list object the adapter still holds before the reference is replaced.
        gatewayList.clear()
        gatewayList = settings.listFavorites()
        // With three gateways the subtitle is "3 " followed by the select string.
        val title = "" + gatewayList.size + " " + getString(R.string.select)
        ui.toolbar.toolbar.setCenterSmallTitleText(title)
    }
}
