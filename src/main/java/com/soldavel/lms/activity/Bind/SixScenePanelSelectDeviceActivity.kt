/*
 * Lets the user pick the device to bind to a six-scene panel and hands the choice back to the bind
 * screen. onCreate reads the panel ("BindDevice") and an optional current device, then loads the
 * pending devices from settings.sceneStore into the adapter. On back press, the current
 * selectedDevice is returned with result code 1 under "SixSceneDevice". The EventBus handlers
 * close any progress dialog and show a message about the bind or unbind outcome.
 */
package com.soldavel.lms.activity.Bind

import android.app.Dialog
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity

import androidx.viewbinding.ViewBinding
import app.bean.SixTouchPanelDeleteDeviceSuccessEvent
import app.bean.SixTouchPanelSetDeviceFailEvent
import app.bean.EmptyMarkerF as SixTouchPanelSetDeviceSuccessEvent
import app.gateway.DeviceInfo
import app.device.model.DeviceInfo as SimpleBindDevice
import app.ui.panel.SixScenePanelDeviceFilterWatcher
import app.ui.panel.SixScenePanelDeviceResultClickListener
import app.ui.panel.SixScenePanelDeviceSelectListener
import app.ui.panel.SixScenePanelSendClickListener
import app.list.adapter.SelectADeviceAdapter
import app.ui.binding.ListSearchBinding
import org.greenrobot.eventbus.Subscribe

class SixScenePanelSelectDeviceActivity : BaseActivity() {

    lateinit var binding: ListSearchBinding
    lateinit var adapter: SelectADeviceAdapter

    /**
     * Starts empty so the adapter can be built first; onCreate then replaces it with the loaded
     * list and gives that list to the adapter as well.
     */
    var devices = ArrayList<DeviceInfo>()
    var pendingDevices = ArrayList<DeviceInfo>()
    lateinit var masterDevice: SimpleBindDevice
    /**
     * Stays an empty DeviceInfo unless a "Device" extra is passed, and that extra is read only
     * when "BindDevice" is also present.
     */
    var selectedDevice = DeviceInfo()

    var progressDialog: Dialog? = null

    override fun createLayout(): ViewBinding {
        binding = ListSearchBinding.inflate(layoutInflater)
        return binding
    }

    // Hands the chosen device back to the bind screen
    override fun onBackPressed() {
        // Always answers with result code 1, so the bind screen takes selectedDevice even when the
        // user changed nothing.
        val intent = Intent()
        intent.putExtra("SixSceneDevice", selectedDevice)
        setResult(1, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.toolbar.toolbar.setLeftText(getString(R.string.back))
        binding.toolbar.toolbar.setCenterTitleText(getString(R.string.select_scene_device))
        binding.toolbar.toolbar.setLeftBackClickListener(SixScenePanelDeviceResultClickListener(this))
        binding.toolbar.toolbar.setRightSaveText(getString(R.string.done))
        binding.toolbar.toolbar.setRightSaveClickListener(SixScenePanelSendClickListener(this))
        if (intent.hasExtra("BindDevice")) {
            masterDevice = intent.getSerializableExtra("BindDevice") as SimpleBindDevice
            if (intent.hasExtra("Device")) {
                selectedDevice = intent.getSerializableExtra("Device") as DeviceInfo
            }
        } else {
            finish()
        }
        // The adapter gets the still-empty list here; the real list is assigned and redrawn with
        // notifyDataSetChanged at the end of onCreate.
        adapter = SelectADeviceAdapter(this, devices, selectedDevice, "")
        binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = adapter
        adapter.setOnClickListener(SixScenePanelDeviceSelectListener(this))
        binding.searchInput.addTextChangedListener(SixScenePanelDeviceFilterWatcher(this))
        // Loads the list only after the listeners are attached, so filtering and selection already
        // act on it.
        devices = settings.sceneStore.listPendingDevices(this, masterDevice)
        adapter.devices = devices
        adapter.notifyDataSetChanged()
    }

    @Subscribe
    fun onSixTouchPanelDeleteDeviceSuccessEvent(event: SixTouchPanelDeleteDeviceSuccessEvent) {
        dismissDialog()
        // With EventBus's default POSTING mode the handler runs on the posting thread, so the
        // dialog is shown through runOnUiThread.
        runOnUiThread { showContentDialog(getString(R.string.endBindFriendshipOK)) }
    }

    @Subscribe
    fun onSixTouchPanelSetDeviceSuccessEvent(event: SixTouchPanelSetDeviceSuccessEvent) {
        dismissDialog()
        runOnUiThread { showContentDialog(getString(R.string.createBindOK)) }
    }

    @Subscribe
    fun onSixTouchPanelSetDeviceFailEvent(event: SixTouchPanelSetDeviceFailEvent) {
        dismissDialog()
        runOnUiThread { showContentDialog(getString(R.string.createBindFailed)) }
    }

    /**
     * Does nothing when no dialog is held, and it always clears the reference, so a second call
     * does nothing.
     */
    fun dismissDialog() {
        if (progressDialog != null)
            progressDialog!!.dismiss()
        progressDialog = null
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
