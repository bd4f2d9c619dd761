/*
 * Shows the list of device error states in a vertical RecyclerView, with a toolbar whose back
 * action closes the screen. onCreate first checks for a validated network on newer SDK levels.
 * When offline, it shows a hint dialog and the empty-state view and stops there. Otherwise it
 * opens a loading dialog and posts ReloadErrorListTask to run one second later. The result arrives
 * on the main thread as either a DeviceStateList event or a DeviceStateInfoTimeOutEvent, and each
 * handler dismisses the loading dialog before updating the adapter or the empty-state view.
 */
package com.soldavel.lms.activity.Energy

import android.app.Dialog
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import app.bean.DeviceStateInfoTimeOutEvent
import app.bean.DeviceStateList
import app.device.model.DeviceStateInfo
import app.energy.listeners.CloseErrorListClickListener
import app.energy.listeners.DismissDialogClickListener
import app.energy.listeners.ReloadErrorListTask
import app.list.adapter.ErrorAdapter
import com.soldavel.lms.databinding.ActivityRecycleListBinding
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

class EnergyDeviceErrorListActivity : BaseActivity() {
    private lateinit var ui: ActivityRecycleListBinding
    override fun createLayout(): ViewBinding {
        ui = ActivityRecycleListBinding.inflate(layoutInflater)
        return ui
    }

    private lateinit var adapter: ErrorAdapter
    /**
     * Kept so that either event handler can dismiss it; it is set back to null afterwards, so a
     * later event finds no dialog to dismiss.
     */
    var loadingDialog: Dialog? = null
    private var errorList = ArrayList<DeviceStateInfo>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.toolbar.toolbar.setLeftText(getString(R.string.text_back))
        ui.toolbar.toolbar.setCenterTitleText(getString(R.string.text_error_code))
        ui.toolbar.toolbar.setLeftBackClickListener(CloseErrorListClickListener(this))
        // The adapter starts on the empty errorList, and later results replace adapter.errors
        // instead of filling this list.
        adapter = ErrorAdapter(this, errorList)
        ui.recycleListView.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        ui.recycleListView.setAdapter(adapter)

        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val currentMonth = Calendar.getInstance().get(Calendar.MONTH)
        val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        logInfo("currentDay $currentDay")


        // Without a validated network connection, show the hint and the empty-state view
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // This check runs only when SDK_INT is above M, so on M and older the loading path is
            // always taken; missing capabilities count as offline.
            val cm = this
                .getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = cm.getNetworkCapabilities(cm.getActiveNetwork())
            if (networkInfo == null || !networkInfo.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                val dialogInfo: String = getString(R.string.pleaseConnectToNetwork)
                showContentDialog(dialogInfo)
                ui.notDataTipLayout.setVisibility(View.VISIBLE)
                return
            }
        }
        val info = getString(R.string.loading)
        loadingDialog = showHintDialog(info, DismissDialogClickListener(this))
        // The task runs after 1000 ms, and the loading dialog stays up until one of the two event
        // handlers below dismisses it.
        handler.postDelayed(ReloadErrorListTask(this), 1000)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStateInfoEvent(event: DeviceStateList) {
        loadingDialog?.dismiss()
        loadingDialog = null
        // An empty result shows the empty-state view and a non-empty one hides it; either way the
        // adapter gets the new list and redraws.
        if (!event.deviceStateInfoList.isEmpty()) {
            ui.notDataTipLayout.setVisibility(View.GONE)
        } else {
            ui.notDataTipLayout.setVisibility(View.VISIBLE)
        }
        adapter.errors = event.deviceStateInfoList
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStateInfoTimeOutEvent(event: DeviceStateInfoTimeOutEvent) {
        loadingDialog?.dismiss()
        loadingDialog = null
        // A timeout leaves the adapter's current rows as they are and only makes the empty-state
        // view visible.
        ui.notDataTipLayout.setVisibility(View.VISIBLE)
    }

    companion object {
        const val defaultState = 0x0
    }
}
