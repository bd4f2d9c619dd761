/*
 * Shows the devices that can be assigned to one touch-panel channel and returns the chosen one to
 * the caller. onCreate requires the "BindDevice" extra and takes an optional "Device" extra as the
 * preselection. It then fills a searchable RecyclerView with the list that
 * settings.sceneStore.listPendingDevices returns for that panel. Back always sets result code 1
 * with selectedDevice, so leaving the screen also counts as a choice.
 */
package com.soldavel.lms.activity.Bind

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.gateway.DeviceInfo as Device
import app.device.model.DeviceInfo as SimpleBindDevice
import app.ui.panel.TouchPanelDeviceFilterWatcher
import app.ui.panel.TouchPanelDeviceResultClickListener
import app.ui.panel.TouchPanelDeviceSelectListener
import app.list.adapter.SelectADeviceAdapter
import app.ui.binding.ListSearchBinding
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity

/**
 *触摸面板——选择设备
 */
class TouchPanelSelectDeviceActivity : BaseActivity() {

    companion object {
        const val DEFAULT_TYPE = 0
    }

    lateinit var binding: ListSearchBinding

    /**
     * Set only from the "BindDevice" extra; without it onCreate finishes and returns before the
     * list is loaded.
     */
    lateinit var masterDevice: SimpleBindDevice

    lateinit var adapter: SelectADeviceAdapter

    /**
     * Starts as the "Device" extra, or an empty Device when that extra is absent, and is the value
     * returned on back.
     */
    var selectedDevice = Device()

    var candidateDevices = ArrayList<Device>()

    var devices = ArrayList<Device>()

    override fun createLayout(): ViewBinding {
        binding = ListSearchBinding.inflate(layoutInflater)
        return binding
    }

    /**
     * Uses the same result code 1 that TouchPanelBindActivity checks, so going back stores
     * whatever selectedDevice holds, including an empty Device.
     */
    override fun onBackPressed() {
        val resultIntent = Intent()
        resultIntent.putExtra("Device", selectedDevice)
        setResult(1, resultIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.toolbar.toolbar.setLeftText(getString(R.string.RET_NC_Cancel))
        binding.toolbar.toolbar.setCenterTitleText(getString(R.string.NET_DEVICE_BIND))
        binding.toolbar.toolbar.setLeftBackClickListener(TouchPanelDeviceResultClickListener(this@TouchPanelSelectDeviceActivity))

        if(intent.hasExtra("BindDevice")){
            masterDevice = intent.getSerializableExtra("BindDevice") as SimpleBindDevice
            if (intent.hasExtra("Device")){
                selectedDevice = intent.getSerializableExtra("Device") as Device
            }

        }else{
            finish()
            return
        }

        // The adapter starts on the empty devices list with an empty filter and gets the same
        // selectedDevice object.
        adapter = SelectADeviceAdapter(this@TouchPanelSelectDeviceActivity, devices, selectedDevice, "")
        binding.recyclerView.layoutManager = LinearLayoutManager(this@TouchPanelSelectDeviceActivity, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = adapter

        adapter.setOnClickListener(TouchPanelDeviceSelectListener(this@TouchPanelSelectDeviceActivity))

        binding.searchInput.addTextChangedListener(TouchPanelDeviceFilterWatcher(this@TouchPanelSelectDeviceActivity))

        // This replaces the devices field with a new list, so the adapter is pointed at that list
        // and redrawn.
        devices = settings.sceneStore.listPendingDevices(this@TouchPanelSelectDeviceActivity, masterDevice)

        adapter.devices = devices
        adapter.notifyDataSetChanged()
    }
}
