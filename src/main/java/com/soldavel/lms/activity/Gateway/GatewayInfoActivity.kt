/*
 * Shows the details of one gateway passed in the launching intent and keeps the screen current
 * from EventBus events. onCreate reads the "Gateway" extra, sets the toolbar title, wires the
 * buttons and rows to listeners and calls refreshGatewayInfo. refreshGatewayInfo fills the fields
 * and picks which rows show, based on the offline and remote flags and the STM32 version. Progress
 * and finish events rewrite the primary button for STM32 and the secondary button for CC2538, and
 * a GatewayWrapper event for the same MAC replaces the held gateway and redraws the screen.
 */
package com.soldavel.lms.activity.Gateway

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import app.ui.binding.DetailBinding
import app.gateway.ui.BroadcastSwitchListener
import app.gateway.ui.DeleteGatewayListener
import app.gateway.ui.GatewayInfoFinishListener
import app.bean.ErrorCode
import app.bean.GatewayCC2538InstallFinishEvent
import app.bean.GatewayCC2538LastVersionEvent
import app.bean.GatewayRef
import app.bean.ReplaceStepHolder as GatewayReplaceStateEvent
import app.bean.GatewaySTM32InstallFinishEvent
import app.bean.GatewaySTM32LastVersionEvent
import app.bean.GatewayWrapper
import app.bean.ProgressText
import app.bean.RetryCount
import app.bean.StatusText
import app.gateway.Gateway
import app.device.status.GatewayReplaceStep
import app.util.ByteUtils
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import unnamed.GatewayClickListener
import java.util.Arrays
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GatewayInfoActivity : BaseActivity() {
    /**
     * Assigned in createLayout from the inflated activity_info layout, and every view access in
     * this class goes through it.
     */
    lateinit var ui: DetailBinding
    /**
     * Becomes true when the intent has a "ViewGatewayDetail" extra, whatever its value. Its only
     * effect is to keep rowSix hidden in the offline branch of refreshGatewayInfo.
     */
    var viewGatewayDetail = false


    override fun createLayout(): ViewBinding {
        val view =
            layoutInflater.inflate(R.layout.activity_info, null, false)
        val create = DetailBinding.bind(view)
        ui = create
        return create
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.hasExtra("Gateway")) {
            val serializableExtra = intent.getSerializableExtra("Gateway")
            gateway = serializableExtra as Gateway
            if (intent.hasExtra("ViewGatewayDetail")) {
                viewGatewayDetail = true
            }
        } else {
            // The return is needed because gateway is lateinit: without it, the next lines would
            // read an unset property and throw.
            finish()
            return
        }
        ui.toolbar.toolbar.setLeftText(getString(R.string.back))
        // The remote_gateway title shows only when the gateway is neither remote nor offline.
        // Every other combination shows local_gateway.
        if (!gateway.isRemote) {
            if (!gateway.isOffline) {
                ui.toolbar.toolbar.setCenterTitleText(getString(R.string.remote_gateway))
            } else {
                ui.toolbar.toolbar.setCenterTitleText(getString(R.string.local_gateway))
            }
        } else {
            ui.toolbar.toolbar.setCenterTitleText(getString(R.string.local_gateway))
        }
        ui.toolbar.toolbar.setLeftBackClickListener(GatewayInfoFinishListener(this))
        settings.deviceStore.isGroupLocked(gateway)
        refreshGatewayInfo()
        ui.primaryButton.setOnClickListener(GatewayClickListener(0, this))
        ui.secondaryButton.setOnClickListener(GatewayClickListener(1, this))
        ui.actionButton.setOnClickListener(GatewayClickListener(2, this))
        ui.toggle.setOnCheckChangeListener(BroadcastSwitchListener(this))
        ui.rowSix.setOnClickListener(GatewayClickListener(3, this))
        ui.caption.setOnClickListener(DeleteGatewayListener(this))
    }

    /**
     * Subscribers without a thread mode run on the thread that posts the event, so each view
     * update is wrapped in runOnUiThread. For example, a count of 42 makes the text the
     * downloading_file string, a space, then "42%".
     */
    @Subscribe
    fun onGatewayCC2538DownloadFileProgressEvent(downloadResponse: RetryCount) {
        runOnUiThread {
            ui.secondaryButton.text = getString(R.string.downloading_file) + " " + downloadResponse.count + "%"
        }
    }

    @Subscribe
    fun onGatewayCC2538InstallFileProgressEvent(progressResponse: ProgressText) {
        runOnUiThread {
            ui.secondaryButton.text = getString(R.string.installing_firmware) + " " + progressResponse.progress + "%"
        }
    }

    @Subscribe
    fun onGatewayCC2538InstallFinishEvent(finishResponse: GatewayCC2538InstallFinishEvent) {
        runOnUiThread {
            if (finishResponse.enabled) {
                ui.secondaryButton.text = getString(R.string.upgrade_finish)
            } else {
                ui.secondaryButton.text = getString(R.string.upgrade_fail)
            }
        }
    }

    @Subscribe
    fun onGatewayCC2538LastVersionEvent(lastVersionResponse: GatewayCC2538LastVersionEvent) {
        runOnUiThread {
            val string = getString(R.string.lastVersion)
            showContentDialog(string)
        }
    }

    /**
     * MAIN thread mode lets this handler write views directly. index goes to the channel label and
     * count to the PAN ID field, the same views that refreshGatewayInfo fills.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGatewayChannelAndPanIDEvent(event: GatewayRef) {
        logInfo("channel: " + event.index + " panId: " + event.count)
        ui.valueTwo.text = event.count.toString()
        ui.labelOne.text = event.index.toString()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGatewayEvent(event: GatewayWrapper) {
        // Arrays.equals compares the MAC bytes by content, because == on arrays would compare
        // references. Events for any other gateway are ignored.
        if (Arrays.equals(gateway.gatewayMacAddress, event.gateway.gatewayMacAddress)) {
            gateway = event.gateway
            refreshGatewayInfo()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGatewayReplaceScheduleBackupFinishEvent(event: GatewayReplaceStateEvent) {
        if (event.state === GatewayReplaceStep.GATEWAY_REPLACE_SCHEDULE_BACKUP_FINISH) {
            finish()
        }
    }

    /**
     * ErrorCode.code is shown as the STM32 download percentage on the primary button.
     */
    @Subscribe
    fun onGatewaySTM32DownloadFileProgressEvent(downloadResponse: ErrorCode) {
        runOnUiThread {
            ui.primaryButton.text = getString(R.string.downloading_file) + " " + downloadResponse.code + "%"
        }
    }

    @Subscribe
    fun onGatewaySTM32InstallFileProgressEvent(progressResponse: StatusText) {
        runOnUiThread {
            ui.primaryButton.text = getString(R.string.installing_firmware) + " " + progressResponse.progress + "%"
        }
    }

    @Subscribe
    fun onGatewaySTM32InstallFinishEvent(finishResponse: GatewaySTM32InstallFinishEvent) {
        runOnUiThread {
            if (finishResponse.enabled) {
                ui.primaryButton.text = getString(R.string.upgrade_finish)
            } else {
                ui.primaryButton.text = getString(R.string.upgrade_fail)
            }
        }
    }

    @Subscribe
    fun onGatewaySTM32LastVersionEvent(lastVersionResponse: GatewaySTM32LastVersionEvent) {
        runOnUiThread {
            val string = getString(R.string.lastVersion)
            showContentDialog(string)
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == permissionRequestCode) {
            // grantResults can come back empty when the request is cancelled, and that case also
            // shows the noPermission toast.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                val string = getString(R.string.noPermission)
                showShortToast(this, string)
            }
        }
    }

    lateinit var gateway:Gateway
    /**
     * Only this code is handled in onRequestPermissionsResult, and results for other codes are
     * dropped.
     */
    val permissionRequestCode = 1

     /**
      * Runs once from onCreate and again for each matching GatewayWrapper event. It never hides
      * rowFive, rowTwo, rowSix or caption, so these stay visible once shown, even if a later
      * update changes the gateway's state.
      */
     fun refreshGatewayInfo() {
        // Both firmware versions and the MAC address are shown as hex strings of their raw bytes.
        ui.hintTwo.text = ByteUtils.toHexString(gateway.stm32Version)
        ui.status.text = ByteUtils.toHexString(gateway.cc2538Version)
        ui.labelTwo.text = gateway.ip
        ui.valueThree.text = gateway.localPort.toString()
        ui.labelThree.text = ByteUtils.toHexString(gateway.gatewayMacAddress)
        ui.valueTwo.text = gateway.gatewayPanID.toString()
        ui.labelOne.text = gateway.gatewayChannel.toString()
        // For offline or remote gateways, the battery row and both upgrade buttons are hidden, and
        // rowThree shows the name decoded from bytes.
        if (gateway.isOffline || gateway.isRemote) {
            ui.rowOne.visibility = View.GONE
            ui.primaryButton.visibility = View.GONE
            ui.secondaryButton.visibility = View.GONE
            ui.rowThree.visibility = View.VISIBLE
            ui.valueOne.text = ByteUtils.bytesToString(gateway.gatewayName)
            if (gateway.isRemote) {
                ui.rowFive.visibility = View.VISIBLE
                ui.rowTwo.visibility = View.VISIBLE
            } else if (gateway.isOffline) {
                // Replacing is offered only from STM32 version 12 on, with a known channel and PAN ID
                if (ByteUtils.toIntBigEndian(gateway.stm32Version) >= 12) {
                    if (gateway.gatewayChannel > 0) {
                        if (gateway.gatewayPanID > 0) {
                            if (!viewGatewayDetail) {
                                ui.rowSix.visibility = View.VISIBLE
                            }
                        }
                    }
                }
                // The caption, which is wired to DeleteGatewayListener, shows for every offline
                // gateway that is not remote, whatever its version.
                ui.caption.visibility = View.VISIBLE
            }
            // From version 20 on, the hint shows the power value with a "W" suffix, so 150 becomes
            // "150W". Below version 20 only the hint is hidden, and rowFour keeps whatever
            // visibility it had.
            if (ByteUtils.toIntBigEndian(gateway.stm32Version) >= 20) {
                ui.rowFour.visibility = View.VISIBLE
                ui.hint.text =
                    java.lang.StringBuilder().append(gateway.deviceBeforeChangePower).append("W")
                        .toString()
            } else {
                ui.hint.visibility = View.GONE
            }
        } else {
            // For gateways that are online and local, rowOne shows only on a new-version gateway
            // that supports battery state. State 0 shows charging and 1 shows discharging. Any
            // other value leaves the text unchanged, and a new-version gateway without battery
            // support leaves rowOne as it was.
            if (gateway.isNewVersionGateway) {
                logInfo("gateway is new version gateway")
                if (gateway.isSupportShowBatteryState) {
                    logInfo("gatewayBatteryState " + gateway.gatewayBatteryState)
                    ui.rowOne.visibility = View.VISIBLE
                    when (gateway.gatewayBatteryState) {
                        0 -> {
                            ui.value.text = getString(R.string.charging)
                        }

                        1 -> {
                            ui.value.text = getString(R.string.discharging)
                        }
                    }
                }
            } else {
                ui.rowOne.visibility = View.GONE
            }
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
