/*
 * Edits which device each of a touch panel's up to four channels controls. onCreate reads the
 * panel from the "BindDevice" extra, prefills the four channel fields from its bindDevice1 to
 * bindDevice4 slots, hides the rows the panel type does not use, and shows each device's name.
 * startSelectDevice opens TouchPanelSelectDeviceActivity for a result, and onActivityResult maps
 * request codes 8 to 11 onto channels 1 to 4. EventBus handlers report the result of sending the
 * binding, and the screen closes only after the user confirms a success message.
 */
package com.soldavel.lms.activity.Bind

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.bean.TouchPanelSetDeviceFailEvent
import app.bean.TouchPanelSetDeviceSuccessEvent
import app.gateway.DeviceInfo as Device
import app.device.model.DeviceInfo as SimpleBindDevice
import app.ui.panel.TouchPanelBindClickListener
import app.ui.panel.TouchPanelFinishClickListener
import app.ui.panel.TouchPanelSendClickListener
import app.ui.control.ChannelListener
import app.core.ui.databinding.ActivityTouchPanelBindBinding
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import org.greenrobot.eventbus.Subscribe

/**
 *触摸面板控制Control通道
 */
class TouchPanelBindActivity : BaseActivity() {
    companion object {
        const val DEFAULT_TYPE = 0

        /**
         * Sends the panel, the channel type and that channel's current device so the picker can
         * preselect it; the requestCode must be 8 to 11 for onActivityResult to store the answer.
         */
        fun startSelectDevice(activity: TouchPanelBindActivity, type: Int, device: Device, requestCode: Int) {
            val intent = Intent(activity, TouchPanelSelectDeviceActivity::class.java)
            intent.putExtra("BindDevice", activity.bindDevice)
            intent.putExtra("Type", type)
            intent.putExtra("Device", device)
            activity.startActivityForResult(intent, requestCode)
        }
    }
    lateinit var binding: ActivityTouchPanelBindBinding

    /**
     * Starts as an empty instance and is replaced by the "BindDevice" extra when present.
     */
    var bindDevice = SimpleBindDevice()

    /**
     * A channel whose device has deviceInfoIndex 0 or below shows blank text in showDeviceName.
     */
    var channel1Device = Device()
    var channel2Device = Device()
    var channel3Device = Device()
    var channel4Device = Device()

    override fun createLayout(): ViewBinding {
        binding = ActivityTouchPanelBindBinding.inflate(layoutInflater)
        return binding
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Codes 8, 9, 10 and 11 fill channels 1 to 4 in that order; other codes are ignored. The
        // picker in this package returns 1 even when the user goes back, so the answer is stored
        // then too.
        when (requestCode) {
            8 -> {
                if (resultCode == 1) {
                    if (data != null) {
                        channel1Device = data.getSerializableExtra("Device") as Device
                        showDeviceName(binding.channel1Tv, channel1Device)
                    }
                }
            }
            9 -> {
                if (resultCode == 1) {
                    if (data != null) {
                        channel2Device = data.getSerializableExtra("Device") as Device
                        showDeviceName(binding.channel2Tv, channel2Device)
                    }
                }
            }
            10 -> {
                if (resultCode == 1) {
                    if (data != null) {
                        channel3Device = data.getSerializableExtra("Device") as Device
                        showDeviceName(binding.channel3Tv, channel3Device)
                    }
                }
            }

            11 -> {
                if (resultCode == 1) {
                    if (data != null) {
                        channel4Device = data.getSerializableExtra("Device") as Device
                        showDeviceName(binding.channel4Tv, channel4Device)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(intent.hasExtra("BindDevice")){
            bindDevice = intent.getSerializableExtra("BindDevice") as SimpleBindDevice
        }else{
            finish()
        }

        binding.toolbar.toolbar.setLeftText(getString(R.string.RET_NC_Cancel))
        binding.toolbar.toolbar.setCenterTitleText(getString(R.string.PAN_txtPanelSetting))
        binding.toolbar.toolbar.setLeftBackClickListener(TouchPanelFinishClickListener(this@TouchPanelBindActivity))
        binding.toolbar.toolbar.setRightSaveText(getString(R.string.RET_NC_Done))
        binding.toolbar.toolbar.setRightSaveClickListener(TouchPanelSendClickListener(this@TouchPanelBindActivity))

        val bindList = bindDevice.bindList

        // Slots are copied only when bindList has entries, and a null slot keeps the channel's
        // default device.
        if(bindList.isNotEmpty()){
            if(bindDevice.bindDevice1 != null){
                channel1Device = bindDevice.bindDevice1!!
            }
            if(bindDevice.bindDevice2 != null){
                channel2Device = bindDevice.bindDevice2!!
            }
            if(bindDevice.bindDevice3 != null){
                channel3Device = bindDevice.bindDevice3!!
            }
            if(bindDevice.bindDevice4 != null){
                channel4Device = bindDevice.bindDevice4!!
            }
        }

        // 按设备类型隐藏不用的通道
        when (bindDevice.deviceType) {
            // Types 8 and 10 keep only channel 1 and type 11 keeps channels 1 to 3; any other type
            // shows all four.
            8, 10 -> {
                binding.channel2FL.visibility = View.GONE
                binding.channel3FL.visibility = View.GONE
                binding.channel4FL.visibility = View.GONE
            }
            11 -> {
                binding.channel4FL.visibility = View.GONE
            }
        }
        // All four labels are filled, including those on hidden rows.
        showDeviceName(binding.channel1Tv, channel1Device)
        showDeviceName(binding.channel2Tv, channel2Device)
        showDeviceName(binding.channel3Tv, channel3Device)
        showDeviceName(binding.channel4Tv, channel4Device)

        // A single listener instance serves all four channel rows.
        val listener = TouchPanelBindClickListener(this@TouchPanelBindActivity)
        binding.channel1FL.setOnClickListener(listener)
        binding.channel2FL.setOnClickListener(listener)
        binding.channel3FL.setOnClickListener(listener)
        binding.channel4FL.setOnClickListener(listener)
    }

    /**
     * On failure the screen stays open so the user can change the channels and send again.
     */
    @Subscribe
    fun onTouchPanelSetDeviceFailEvent(touchPanelSetDeviceFailEvent: TouchPanelSetDeviceFailEvent) {
        runOnUiThread {
            val title = getString(R.string.createBindFailed)
            this.showContentDialog(title)
        }
    }

    @Subscribe
    fun onTouchPanelSetDeviceSuccessEvent(touchPanelSetDeviceSuccessEvent: TouchPanelSetDeviceSuccessEvent) {
        // On success the activity closes only when the user confirms the dialog.
        runOnUiThread {
            val title = getString(R.string.createBindOK)
            this.showContentDialogWithCallback(title, object : ChannelListener() {
                override fun onConfirm() {
                    finish()
                }
            })
        }
    }

    /**
     * Worked case: a device with deviceInfoIndex 5 shows getDisplayName, while index 0 clears the
     * label.
     */
    private fun showDeviceName(textView: TextView, device: Device) {
        if (device.deviceInfoIndex > 0) {
            textView.text = device.getDisplayName(this)
        } else {
            textView.text = ""
        }
    }
}
