/*
 * Shows the device passed in the "Device" intent extra and lets the user rename it and start
 * device actions. onCreate fills the DashboardBinding views from the device, shows or hides cards
 * and buttons from device flags, and gives this activity to the click listeners and the text
 * watcher. EventBus subscribers then update the same views and the two MessageDialog fields.
 * Address results refresh the address label and the address dialog, progress and install-state
 * events rewrite the action button text, and delete results drive the delete dialog. Each handler
 * that reads device needs onCreate to have assigned it first.
 */
package com.soldavel.lms.activity.Device

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import app.ui.listeners.BindClickListener
import app.ui.listeners.ClearBindClickListener
import app.ui.listeners.DeleteDeviceClickListener
import app.ui.listeners.DeviceNameTextWatcher
import app.ui.listeners.TwoInOneModeClickListener
import app.ui.binding.DashboardBinding
import app.ui.dialog.MessageDialog
import app.bean.FlagHolder
import app.bean.InstallStateEvent
import app.bean.LastVersionEvent
import app.bean.PauseClearedEvent as NetworkAddressTimeoutEvent
import app.bean.DeviceAddressRecord2 as NetworkAddressUpdateEvent
import app.bean.ProgressMessage
import app.bean.SignalLevel
import app.gateway.DeviceInfo as Device
import app.util.ByteUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.DeviceEditClickListener
import unnamed.DeviceEditClickListener2
import java.util.Arrays

class DeviceEditActivity : BaseActivity() {
    lateinit var ui: DashboardBinding
    /**
     * Assigned only from the intent extra in onCreate. The address handler reads it, so reading it
     * before that assignment throws.
     */
    lateinit var device: Device
    var hasChanged = false
    /**
     * Both dialogs are null-checked before every use below, so an event that arrives while a
     * dialog is null skips that dialog and changes at most the views.
     */
    var deleteDialog: MessageDialog? = null
    var addressDialog: MessageDialog? = null
    var isEditable = false
    var isSyncing = false
    /**
     * Holds the display name put into the input when the screen opens.
     */
    var deviceName = ""

    override fun createLayout(): ViewBinding {
        this.ui = DashboardBinding.inflate(layoutInflater)
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra the activity finishes and returns at once, so device stays unassigned
        // and no view setup or listener wiring runs.
        if (intent.hasExtra("Device")) {
            device = intent.getSerializableExtra("Device") as Device
        } else {
            finish()
            return
        }
        ui.toolbar.toolbar.setLeftText(getString(R.string.cancel))
        ui.toolbar.toolbar.setCenterTitleText(getString(R.string.deviceInfo))
        ui.toolbar.toolbar.setLeftBackClickListener(DeviceEditClickListener(0, this))
        ui.toolbar.toolbar.setRightSaveText(getString(R.string.save))
        ui.toolbar.toolbar.setRightSaveClickListener(DeviceEditClickListener(1, this))
        val deviceName = device.getDisplayName(this)
        this.deviceName = deviceName
        ui.input.setText(deviceName)
        ui.iconView.setImageResource(device.displayImage)
        ui.statusView.text = device.getDeviceTypeName(this)
        ui.footerView.text = ByteUtils.toHexString(device.deviceVersion)
        ui.labelTwo.text = ByteUtils.toHexString(device.deviceAddress)
        val addressBytes = device.deviceMacAddress
        val addressStringBuilder = StringBuilder()
        // MAC bytes are shown from the last byte to the first
        var i = addressBytes.size
        // Example: a three-byte MAC reads indices 2, 1, 0. Each byte goes through
        // ByteUtils.toHexByte and is followed by a space, so the text ends with a trailing space.
        while (i > 0) {
            i--
            addressStringBuilder.append(ByteUtils.toHexByte(addressBytes[i]))
            addressStringBuilder.append(" ")
        }
        ui.labelOne.text = addressStringBuilder.toString()
        ui.titleView.text = device.belongGatewayName
        // The clear-bind card is shown only when the device can bind others or is a six-scene
        // touch panel, and its gateway is not remote online. A bindable device on a remote-online
        // gateway gets GONE.
        if ((device.isCanBindOtherDevice || device.isSixSceneTouchPanel) && !device.isGatewayRemoteOnline) {
            ui.cardOne.visibility = View.VISIBLE
        } else {
            ui.cardOne.visibility = View.GONE
        }
        // Only type 14 hides cardThree. Other types keep the visibility set in the layout.
        if (device.deviceType == 14) {
            ui.cardThree.visibility = View.GONE
        }
        val gatewayManager = settings
        // The install and download events rewrite actionButton's text. The button is shown only
        // while deviceControl reports this device active.
        if (gatewayManager.deviceControl.isActive(device)) {
            ui.actionButton.visibility = View.VISIBLE
        } else {
            ui.actionButton.visibility = View.GONE
        }
        // For DALI devices only secondButton is hidden. Otherwise it keeps its layout visibility.
        if (device.isDaliDevice) {
            ui.secondButton.visibility = View.GONE
        }
        // Every listener gets this activity, which gives it access to the activity's fields and
        // dialogs.
        ui.input.addTextChangedListener(DeviceNameTextWatcher(this))
        ui.thirdButton.setOnClickListener(BindClickListener(this))
        ui.cardTwo.setOnClickListener(DeleteDeviceClickListener(this))
        ui.cardThree.setOnClickListener(DeviceEditClickListener2(0, this))
        ui.cardOne.setOnClickListener(ClearBindClickListener(this))
        ui.actionButton.setOnClickListener(DeviceEditClickListener2(1, this))
        ui.secondButton.setOnClickListener(DeviceEditClickListener2(2, this))
        ui.cardFour.setOnClickListener(TwoInOneModeClickListener(this))
    }

    /**
     * Default subscriptions run on the posting thread, so this handler and the next five wrap
     * their view and dialog work in runOnUiThread.
     */
    @Subscribe
    fun onDeviceUpdateNetworkAddressEvent(event: NetworkAddressUpdateEvent) {
        // Only events for this device pass: the MAC bytes must match by content and the endpoint
        // must be the same. The event's MAC is asserted with !!, so a null there throws before any
        // comparison.
        if (Arrays.equals(
                event.device.deviceMacAddress!!,
                device.deviceMacAddress
            ) && event.device.endpoint == device.endpoint
        ) {
            runOnUiThread {
                // Online stores the new address, redraws its label and reports a change. Offline
                // reports no change. In both cases the dialog then shows its result.
                if (event.isOnline) {
                    this.device.deviceAddress = event.deviceAddress
                    ui.labelTwo.text = ByteUtils.toHexString(this.device.deviceAddress)
                    if (addressDialog != null) addressDialog!!.successString =
                        getString(
                            R.string.deviceAddressChanged
                        )
                } else {
                    if (addressDialog != null) addressDialog!!.successString =
                        getString(
                            R.string.deviceAddressHasNoChange
                        )
                }
                if (addressDialog != null) addressDialog!!.showResult()
            }
        }
    }

    @Subscribe
    fun onDeviceUpdateNetworkAddressTimeOutEvent(event: NetworkAddressTimeoutEvent) {
        // Timeout events are not matched to a device, so any timeout warns the address dialog if
        // one is set.
        runOnUiThread {
            if (addressDialog != null) addressDialog!!.showWarning()
        }
    }

    @Subscribe
    fun onDeviceCC2530DownloadFileProgressEvent(event: SignalLevel) {
        // The label is the download string, a space, the level and a percent sign. A level of 42
        // gives the download text followed by " 42%".
        runOnUiThread { ui.actionButton.text = "${getString(R.string.downloadFile)} " + event.level + "%" }
    }

    @Subscribe
    fun onDeviceCC2530LastVersionEvent(event: LastVersionEvent) {
        runOnUiThread { showContentDialog(getString(R.string.lastVersion)) }
    }

    @Subscribe
    fun onDeviceCC2530InstallFileProgressEvent(event: ProgressMessage) {
        // Same format as the download label, using the installing string and the event's progress.
        runOnUiThread { ui.actionButton.text = "${getString(R.string.installing)} " + event.progress + "%" }
    }

    @Subscribe
    fun onDeviceCC2530InstallStateEvent(event: InstallStateEvent) {
        runOnUiThread {
            // While on, the button shows the updating text. When off, it goes back to the upgrade
            // text.
            if (event.isTurnOn) {
                ui.actionButton.text = getString(R.string.updating)
            } else {
                ui.actionButton.text = getString(R.string.upgrade)
            }
        }
    }

    /**
     * MAIN mode already delivers on the UI thread, so this handler touches the dialog directly
     * without runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceDeleteEvent(event: FlagHolder) {
        // A true flag only shows the success result. No click handling is added.
        if (event.isFlag) {
            if (deleteDialog != null) deleteDialog!!.showResult()
        } else {
            if (deleteDialog != null) deleteDialog!!.showWarning()
            // After a failed delete, tapping the dialog refreshes the device, dismisses it, and
            // finishes its activity if the dialog's finishOnDismiss flag is set.
            if (deleteDialog != null) deleteDialog!!.setOnClickListener {
                settings.deviceControl.refresh(device)
                if (deleteDialog != null) deleteDialog!!.dismiss()
                if (deleteDialog != null) {
                    if (deleteDialog!!.finishOnDismiss) deleteDialog!!.activity.finish()
                    deleteDialog!!.dismiss()
                }
            }
        }
    }
}
