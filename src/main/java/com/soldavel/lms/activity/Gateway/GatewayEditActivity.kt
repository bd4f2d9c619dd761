/*
 * Shows and edits the one gateway passed in the intent, and finishes at once if none was given.
 * onCreate sets up the toolbar and rows and hands clicks, switch changes and text changes to
 * listener objects that get this activity, so they can reach its public methods and flags.
 * EventBus events whose MAC matches the held gateway replace it and update the screen. A channel
 * change begun in updateSendDatabaseLayout sets isSettingChannel and opens a loading dialog, which
 * the channel event or the timeout event later closes.
 */
package com.soldavel.lms.activity.Gateway

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.viewbinding.ViewBinding

import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity

import app.gateway.ui.ChannelPickListener
import app.gateway.ui.DialogDismissListener2
import app.gateway.ui.GatewayEditSwitchListener
import app.gateway.ui.GatewayEditTestListener
import app.gateway.ui.GatewayEditTextWatcher
import app.gateway.ui.PanIdChannelListener
import app.ui.control.ChannelListener
import com.soldavel.lms.databinding.ActivityGatewayEditBinding
import app.bean.ImportDataEvent
import app.bean.GatewayMacHolder
import app.bean.GatewayRef
import app.bean.GatewayWrapper
import app.gateway.Gateway
import app.util.ByteUtils as FormatHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.GatewayEditClickListener
import app.gateway.ui.GatewayEditToolbarClickListener

class GatewayEditActivity : BaseActivity() {
    lateinit var ui: ActivityGatewayEditBinding
    private lateinit var gateway: Gateway

    /**
     * Set when the intent also has "ViewGatewayDetail"; refreshGatewayInfo then hides the channel
     * row.
     */
    private var isViewDetail = false
    /**
     * Gateway name decoded from bytes, written into the input field by refreshGatewayInfo.
     */
    internal var gatewayNameText: String = ""
    var isLoaded = false
    /**
     * True from a confirmed channel change until the matching channel event arrives; only while it
     * is true does that event close the dialog and show the done toast.
     */
    var isSettingChannel = false
    private var isPanIdConfirmed = false
    internal var progressDialog: Dialog? = null
    /**
     * Read together with showBroadcastTip by updateGatewayTip.
     */
    var showSetupTip = false
    var showBroadcastTip = false
    /**
     * True when filterDevices returns any device for this gateway; this hides the channel row.
     */
    private var hasDuplicateGateway = false
    /**
     * Set by the sticky import event and read in updateSendDatabaseLayout when the versions match.
     */
    private var isDataImported = false

    override fun createLayout(): ViewBinding = ActivityGatewayEditBinding.inflate(layoutInflater).also {
        ui = it
    }

    override fun onPrivateActionHandled(action: String) {
        when (action) {
            "logout" -> {
                logInfo("------------------------------ onAction GatewayEditActivity finish ---------------------------")
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.hasExtra("Gateway")) {
            // The gateway arrives as a Serializable extra; a value of another type would fail this
            // cast.
            gateway = intent.getSerializableExtra("Gateway") as Gateway
            if (intent.hasExtra("ViewGatewayDetail")) {
                isViewDetail = true
            }
        } else {
            // Returning here keeps the rest of onCreate from reading the lateinit gateway before
            // it is set.
            finish()
            return
        }
        ui.toolbar.toolbar.setLeftText(getString(R.string.action_back))
        ui.toolbar.toolbar.setCenterTitleText(getString(R.string.gateway_edit_title))
        // The back and save buttons share one listener class, told apart by the index 0 or 1.
        ui.toolbar.toolbar.setLeftBackClickListener (GatewayEditToolbarClickListener(0, this))
        ui.toolbar.toolbar.setRightSaveText(getString(R.string.action_done))
        ui.toolbar.toolbar.setRightSaveClickListener (GatewayEditToolbarClickListener(1, this))
        // Must run before refreshGatewayInfo, which reads this flag to decide whether the channel
        // row shows.
        hasDuplicateGateway = settings.deviceStore.filterDevices(gateway, false).size > 0
        settings.deviceStore.isGroupLocked(gateway)

        updateSendDatabaseLayout()
        refreshGatewayInfo()
        ui.input.addTextChangedListener(GatewayEditTextWatcher(this))
        // The indices 0 to 4 tell GatewayEditClickListener which row was tapped.
        ui.rowNine.setOnClickListener(GatewayEditClickListener(0, this))
        ui.gatewayBroadcastSwitch.setCheck(true)
        // The switch listener is attached only after this line, so the label for the starting
        // state is set here directly.
        updateBroadcastText(ui.gatewayBroadcastSwitch.checked2)
        ui.gatewayBroadcastSwitch.setOnCheckChangeListener(GatewayEditSwitchListener(this))
        ui.rowFive.setOnClickListener(GatewayEditClickListener(1, this))
        ui.rowEight.setOnClickListener(GatewayEditClickListener(2, this))
        ui.gatewayDeleteDaliLayout.setOnClickListener(GatewayEditClickListener(3, this))
        ui.gatewayChannelLayout.setOnClickListener(ChannelPickListener(this))
        ui.rowSeven.setOnClickListener(PanIdChannelListener(this))
        ui.gatewaySendDatabaseDataLayout.setOnClickListener(GatewayEditClickListener(4, this))
        ui.rowThree.setOnClickListener(GatewayEditTestListener(this))

    }

    fun updateBroadcastText(isCheck: Boolean) {
        if (isCheck) {
            ui.broadcastTv.text = getString(R.string.gateway_edit_broadcast_state_on)
        } else {
            ui.broadcastTv.text = getString(R.string.gateway_edit_broadcast_state_off)
        }
    }

    fun showLoadingDialog() {
        val hint = getString(R.string.loading)
        progressDialog = showHintDialog(hint, DialogDismissListener2(this))
    }

    fun updateGatewayTip() {
        // The tip stays hidden only when neither flag is set.
        if (!showSetupTip && !showBroadcastTip) {
            ui.gatewayTipTv.visibility = View.GONE
        } else {
            ui.gatewayTipTv.visibility = View.VISIBLE
            if (showBroadcastTip) {
                ui.gatewayTipTv.text = getString(R.string.broadcast_state_tip)
            }
            // Written after the broadcast text, so the setup tip wins when both flags are true.
            if (showSetupTip) {
                ui.gatewayTipTv.text = getString(R.string.group_edit_tip3)
            }
        }
    }

    //数据库版本与网关不一致时，提示把信道和 PanID 设置到当前网关
    fun updateSendDatabaseLayout() {
        val resolver = settings.routeResolver
        // Looks up the stored gateway entry by gatewayInfoIndex. If it or its version is null, the
        // send-database row keeps its current visibility.
        val info = resolver.getGateway(gateway.gatewayInfoIndex)
        if (info != null) {
            val databaseVersion = info.enOceanVersion
            if (databaseVersion != null) {
                // A stored version that differs from the live gateway's shows the row and asks the
                // user to push the stored channel and PanID.
                if (!databaseVersion.contentEquals(gateway.enOceanVersion)) {
                    ui.gatewaySendDatabaseDataLayout.visibility = View.VISIBLE
                    val hint = getString(R.string.setPanIdToCurrentGateway)
                    // Only onConfirm starts the change. onCancel just records the confirmation flag.
                    showMessageDialog(hint, false, object : ChannelListener() {
                        override fun onCancel() {
                            isPanIdConfirmed = true
                        }
                        override fun onConfirm() {
                            isSettingChannel = true
                            showLoadingDialog()
                            // The stored channel and PanID are sent after 1000 ms. getGateway() is
                            // called at that moment, so it picks up a gateway that an event
                            // replaced during the delay.
                            handler.postDelayed({
                                settings.deviceStore.setRange(
                                    getGateway(),
                                    info.gatewayChannel, info.gatewayPanID
                                )
                            }, 1000)
                        }
                    })
                } else if (isDataImported) {
                    ui.gatewaySendDatabaseDataLayout.visibility = View.VISIBLE
                } else {
                    ui.gatewaySendDatabaseDataLayout.visibility = View.GONE
                }
            }
        }
    }

    //刷新网关信息
    fun refreshGatewayInfo() {

        // The name is stored as bytes on the gateway and turned into text for the input field.
        gatewayNameText = FormatHelper.bytesToString(gateway.gatewayName)
        ui.input.setText(gatewayNameText)
        if (hasDuplicateGateway || isViewDetail) {
            ui.gatewayChannelLayout.visibility = View.GONE
        } else {
            // A channel of 0 calls isGroupLocked again before the row is shown.
            if (gateway.gatewayChannel == 0) {
                settings.deviceStore.isGroupLocked(gateway)
            }
            ui.gatewayChannelLayout.visibility = View.VISIBLE
            ui.gatewayChannelTv.text = gateway.gatewayChannel.toString()
        }
        if (gateway.isCanUpdateSTM32 || gateway.isCanUpdateCC2538) {
            ui.gatewayUpdateAbleTipTv.visibility = View.VISIBLE
        } else {
            ui.gatewayUpdateAbleTipTv.visibility = View.GONE
        }
        if (gateway.isDaliGateway) {
            ui.gatewayDeleteDaliLayout.visibility = View.VISIBLE
        } else {
            ui.gatewayDeleteDaliLayout.visibility = View.GONE
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGatewayChannelAndPanIDEvent(event: GatewayRef) {
        // The !! throws if the event's gateway has no MAC.
        val mac = event.gateway.gatewayMacAddress!!
        // Events for other gateways are ignored.
        if ( mac.contentEquals(gateway.gatewayMacAddress)) {
            gateway = event.gateway
            logInfo( "event gateway channel " + gateway.gatewayChannel +
                    " panId " + gateway.gatewayPanID)

            ui.gatewayChannelTv.text = gateway.gatewayChannel.toString()
            // Channel events that this screen did not request only update the channel text, with
            // no dialog or toast.
            if (isSettingChannel) {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
                progressDialog = null
                val message = getString(R.string.settingDone)
                showShortToast(this, message)
                isSettingChannel = false
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGatewayEvent(event: GatewayWrapper) {
        // Replaces the held gateway and redraws every field from it.
        if (gateway.gatewayMacAddress.contentEquals(event.gateway.gatewayMacAddress)) {
            gateway = event.gateway
            refreshGatewayInfo()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGatewaySetChannelOverTimeEvent(event: GatewayMacHolder) {
        // isSettingChannel is left true here, so a later channel event for this gateway still
        // shows the done toast.
        val mac = event.gatewayMac
        if ( mac.contentEquals(gateway.gatewayMacAddress)) {
            if (progressDialog != null) {
                progressDialog!!.dismiss()
            }
            progressDialog = null
            val message = getString(R.string.setGatewayChannelTimeout)
            showContentDialog(message)
        }
    }

    /**
     * A sticky event is still delivered when it was posted before this activity registered. With
     * no threadMode it runs on the posting thread.
     */
    @Subscribe(sticky = true)
    fun onImportDataEvent(event: ImportDataEvent) {
        logInfo("导入数据事件发生了")
        isDataImported = true
    }

    fun getGateway (): Gateway {
        return gateway
    }

    companion object {
        /**
         * Sixteen channel labels, 11 through 26, as strings.
         */
        val channelNumbers = arrayListOf<String>("11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26")
    }
}
