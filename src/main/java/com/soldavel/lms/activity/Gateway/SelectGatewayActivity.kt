/*
 * Lets the user pick a gateway from a sorted, searchable list, and in backup modes reports how far
 * a copy of data to a gateway has progressed. Intent extras choose the mode: "GatewayBackup" takes
 * the list from the route resolver and reads a source gateway, and "GatewayBackupItSelf" needs
 * both a source and a target. onCreate builds the list and the adapter, and starts
 * GatewayDataLoader on a new thread when a source gateway was found. Progress then arrives as
 * GatewayReplaceStateEvent on the main thread and is written into the backupCallback dialog stage
 * by stage.
 */
package com.soldavel.lms.activity.Gateway

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import app.bean.ReplaceStepHolder as GatewayReplaceStateEvent
import app.gateway.Gateway
import app.util.ListNameComparator
import app.list.adapter.KeyedGatewayAdapter
import app.ui.binding.SearchListBinding
import app.ui.control.TipDialog
import app.gateway.ui.GatewayDataLoader
import app.gateway.ui.SearchClearListener
import app.gateway.ui.SearchTextWatcher
import app.gateway.ui.SelectGatewayBackListener
import app.gateway.ui.SelectGatewayOfflineCallback
import app.gateway.ui.SelectGatewayResultListener
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import java.util.ArrayList
import java.util.Collections
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectGatewayActivity : BaseActivity() {

    lateinit var ui: SearchListBinding
    lateinit var adapter: KeyedGatewayAdapter

    var groupMode = false
    var gatewayBackup = false
    private var backupItSelf = false
    /**
     * Both backup extras can set this; the "GatewayBackupItSelf" branch runs second, so its
     * "DataBaseGateway" value wins when both are present.
     */
    var sourceGateway: Gateway? = null

    var targetGateway: Gateway? = null

    /**
     * The synchronized wrapper lasts only until onCreate replaces the field with the list returned
     * by settings.
     */
    var gatewayList = Collections.synchronizedList(ArrayList<Gateway>())
    var displayedList = ArrayList<Gateway>()
    var filterList = ArrayList<Gateway>()
    /**
     * Every progress update goes through a safe call, so events that arrive while this is null are
     * dropped.
     */
    var backupCallback: BackupCallback? = null

    /**
     * ui is lateinit and is assigned only here, so this must run before anything in onCreate
     * touches ui.
     */
    override fun createLayout(): ViewBinding {
        ui = SearchListBinding.inflate(layoutInflater)
        return ui
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent.hasExtra("Group")) {
            groupMode = true
        }

        if (intent.hasExtra("GatewayBackup")) {
            gatewayBackup = true
            // If the extra is missing or not a Gateway, sourceGateway stays null and the loader
            // thread is never started.
            val extra = intent.getSerializableExtra("Gateway")
            if (extra is Gateway) {
                sourceGateway = extra
            }
        }

        if (intent.hasExtra("GatewayBackupItSelf")) {
            val extraGatewayOne = intent.getSerializableExtra("DataBaseGateway")
            if (extraGatewayOne is Gateway) {
                sourceGateway = extraGatewayOne
            }

            val extraGatewayTwo = intent.getSerializableExtra("Gateway")
            if (extraGatewayTwo is Gateway) {
                targetGateway = extraGatewayTwo
            }
            // finish() does not stop onCreate, so the rest of the setup still runs; the completion
            // dialog check below repeats both null tests for that reason.
            if (sourceGateway == null || targetGateway == null) {
                finish()
            }
            backupItSelf = true
        }

        ui.toolbar.toolbar.setLeftText(getString(R.string.discard))
        ui.toolbar.toolbar.setCenterTitleText(getString(R.string.select_a_gateway))
        ui.toolbar.toolbar.setLeftBackClickListener(SelectGatewayBackListener(this@SelectGatewayActivity))

        gatewayList.clear()
        displayedList.clear()


        gatewayList = if (gatewayBackup) {
            settings.routeResolver.getGateways()
        } else {
            settings.listBooks()
        }

        // The list is sorted in place before it is copied, so displayedList gets the same order.
        gatewayList.sortWith(ListNameComparator(4))

        // The empty tip is only ever shown here, never hidden.
        if (gatewayList.isEmpty()) {
            ui.titleView.visibility = View.VISIBLE
        }
        displayedList.addAll(gatewayList)

        if (sourceGateway != null) {
            val loader = GatewayDataLoader(this)
            Thread(loader).start()
        }
        ui.footerContainer.visibility = View.GONE
        ui.searchInput.addTextChangedListener(SearchTextWatcher(this))
        ui.subtitleView.setOnClickListener(SearchClearListener(this))
        ui.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter is built over gatewayList itself, not over displayedList.
        adapter = KeyedGatewayAdapter(this, gatewayList, "")
        ui.recyclerView.adapter = adapter
        adapter.setOnClickListener(SelectGatewayResultListener(this))

        if (backupItSelf && sourceGateway != null && targetGateway != null) {
            val tip = getString(R.string.gatewayDataCopyIsDone)
            showMessageDialog(tip, false, SelectGatewayOfflineCallback(this))
        }

    }

    /**
     * Cancelling both dismisses the dialog and closes the activity, so the user cannot go back to
     * the list from it.
     */
    inner class BackupCallback : TipDialog() {
        override fun onCancel() {
            this.dismiss()
            finish()
        }
    }

    /**
     * MAIN mode delivers the event on the UI thread, whatever thread posted it, so the dialog can
     * be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGatewayReplaceStateEvent(event: GatewayReplaceStateEvent) {
        // state ordinals follow the backup stages: devices, groups, binds, sub accounts, scenes, areas, timers
        when (event.state.ordinal) {
            // Only the first stage sets the main tip; each later stage calls setSmallTip with the
            // stage just ended and the one just started, e.g. ordinal 3 ends binds and starts sub
            // accounts.
            0 -> {
                backupCallback?.setTip(getString(R.string.startToBackupDevices))
            }
            1 -> {
                backupCallback?.setSmallTip(getString(R.string.endToBackupDevices), getString(R.string.startToBackupGroups))
            }
            2 -> {
                backupCallback?.setSmallTip(getString(R.string.endToBackupGroups), getString(R.string.startToBackupBinds))
            }
            3 -> {
                backupCallback?.setSmallTip(getString(R.string.endToBackupBinds), getString(R.string.startToBackupSubAccount))
            }
            4 -> {
                backupCallback?.setSmallTip(getString(R.string.endToBackupSubAccount), getString(R.string.startToBackupScenes))
            }
            5 -> {
                backupCallback?.setSmallTip(getString(R.string.endToBackupScenes), getString(R.string.startToBackupAreas))
            }
            6 -> {
                backupCallback?.setSmallTip(getString(R.string.endToBackupAreas), getString(R.string.startToBackupTimers))
            }
            // The last stage also opens the titled dialog with the success text; if backupCallback
            // is null, nothing is shown.
            7 -> {
                backupCallback?.let {
                    it.setSmallTip(getString(R.string.endToBackupTimers), getString(R.string.backupDataToGatewayOK))
                    val title = getString(R.string.warning)
                    val status = getString(R.string.backupDataToGatewayOK)
                    it.showDialogWithTitle(title, status)
                }
            }
            else -> {
            }
        }

    }

    companion object {

        const val DEFAULT_VALUE: Int = 0
    }
}
