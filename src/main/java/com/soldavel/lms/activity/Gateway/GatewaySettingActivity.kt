/*
 * Settings screen for one gateway received through the launching intent. refreshViews fills the
 * views from that gateway's fields, and clicks are handed to listener objects that each receive
 * this activity. Main-thread event-bus handlers take in later gateway updates whose MAC address
 * matches, replace the held gateway and refresh the views. The public waiting flags decide whether
 * an update or an IP timeout also closes the stored progress dialog and shows a result toast.
 */
package com.soldavel.lms.activity.Gateway

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import app.gateway.ui.DialogDismissListener
import app.gateway.ui.GatewayIpDialogClickListener
import app.gateway.ui.GatewayModeSelectListener
import app.gateway.ui.GatewayOnOffTimeClickListener
import app.gateway.ui.GatewayPowerListener
import app.gateway.ui.GatewayResetListener
import app.gateway.ui.GatewayRestartListener
import app.gateway.ui.GatewaySettingFinishListener
import app.gateway.ui.GatewaySettingMenuClickListener
import app.gateway.ui.GatewaySwitchChangeListener
import app.gateway.ui.GatewayUploadDevicesListener
import com.soldavel.lms.databinding.ActivityGatewaySettingBinding
import app.common.PrefHelper
import app.bean.GatewayIpModeEvent
import app.bean.GatewaySetIpTimeOutEvent
import app.bean.GatewayWrapper
import app.bean.GatewayUpdatedEvent as SetDaliGatewaySwitchTypeEvent
import app.gateway.Gateway
import app.util.ByteUtils
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Arrays

class GatewaySettingActivity : BaseActivity() {

    lateinit var ui: ActivityGatewaySettingBinding
    /**
     * Replaced by each matching GatewayWrapper event, so code should read this field again rather
     * than keep an earlier reference.
     */
    lateinit var gateway: Gateway
    /**
     * Set only by showSettingProgress and cleared by dismissProgress, so at most one dialog is
     * tracked at a time.
     */
    var progressDialog: Dialog? = null
    /**
     * While true, the next matching gateway update is treated as the reply to a save. That update
     * clears this flag, closes the progress dialog and shows a done toast.
     */
    var isWaitSaveResponse = false
    /**
     * Cleared either by a matching gateway update (success toast) or by a set-IP timeout event
     * (failure toast), whichever arrives first.
     */
    var isWaitSetIpResponse = false
    /**
     * Picks which of the two IP-mode labels is shown. It starts true and is later set from
     * GatewayIpModeEvent.
     */
    var isIpMode = true

    override fun createLayout(): ViewBinding {
        return ActivityGatewaySettingBinding.inflate(layoutInflater).also {
            ui = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, the lateinit gateway would throw on first use, so the screen finishes
        // and returns before any view reads it.
        if (intent.hasExtra("Gateway")) {
            gateway = intent.getSerializableExtra(
                "Gateway"
            ) as Gateway
        } else {
            finish()
            return
        }

        ui.toolbarCard.toolbar.setLeftText(getString(R.string.cancel))
        ui.toolbarCard.toolbar.setCenterTitleText(getString(R.string.gateway_settings))
        ui.toolbarCard.toolbar.setLeftBackClickListener(
            GatewaySettingFinishListener(
                this
            )
        )
        // Save is offered only when the firmware version bytes, read big-endian, give 20 or more;
        // the same threshold shows the power field in refreshViews.
        if (ByteUtils.toIntBigEndian(gateway.stm32Version) >= 20) {
            ui.toolbarCard.toolbar.setRightSaveText(getString(R.string.save))
            ui.toolbarCard.toolbar.setRightSaveClickListener(
                GatewayPowerListener(
                    this
                )
            )
        }
        settings.deviceStore.openGroup(gateway)
        refreshViews()

        addRangeWatcher(ui.gatewayPowerET,ui.gatewayPowerTipTv,10,2550,true)
        ui.gatewayMenuLayout.setOnClickListener(
            GatewaySettingMenuClickListener(
                this
            )
        )
        ui.gatewayOnOffTimeLayout.setOnClickListener(
            GatewayOnOffTimeClickListener(
                this
            )
        )
        ui.gatewayIpLayout.setOnClickListener(
            GatewayIpDialogClickListener(
                this
            )
        )
        ui.reportGatewayDataToCloudSwitch.setOnCheckChangeListener(
            GatewaySwitchChangeListener(
                this
            )
        )
        ui.gatewaySwitchTypeLayout.setOnClickListener(
            GatewayModeSelectListener(
                this
            )
        )
        ui.gatewayUploadLayout.setOnClickListener(
            GatewayUploadDevicesListener(
                this
            )
        )
        ui.gatewayRestartLayout.setOnClickListener(
            GatewayRestartListener(
                this
            )
        )
        ui.gatewayResetLayout.setOnClickListener(
            GatewayResetListener(
                this
            )
        )

    }

    // Shows the progress dialog while a setting is being applied
    fun showSettingProgress() {
        progressDialog = showHintDialog(getString(R.string.settingInProgress), DialogDismissListener(this))
    }

    fun refreshViews() {
        // The check state is inverted relative to the field: a value of 0 shows the switch on, and
        // any other value shows it off.
        ui.reportGatewayDataToCloudSwitch.setCheck(gateway.canReportDataToCloud == 0)
        ui.gatewayCCTRangeTv.text = gateway.cctRange
        ui.gatewaySetIpModeTv.text = if (isIpMode) getString(R.string.gateway_get_ip) else getString(R.string.static_ip)

        // Reads the stored string under key "8"; if nothing is stored yet, the label shows "4".
        ui.gatewayOnOffTimeTv.text = PrefHelper.getInstance(this).prefs
            .getString("8", "4")
        // Example: a version of 25 shows the power field, because it is at least 20, but hides
        // restart, because that needs 30 or more.
        if (ByteUtils.toIntBigEndian(gateway.stm32Version) >= 20) {
            ui.gatewayPowerFL.visibility = View.VISIBLE
            ui.gatewayPowerET.setText(gateway.deviceBeforeChangePower)
        } else {
            ui.gatewayPowerFL.visibility = View.GONE
        }

        if (ByteUtils.toIntBigEndian(gateway.stm32Version) >= 30) {
            ui.gatewayRestartLayout.visibility = View.VISIBLE
        } else {
            ui.gatewayRestartLayout.visibility = View.GONE
        }

        // Set visibility of DALI Gateway Switch Type Layout
        if (gateway.isDaliGateway) {
            ui.gatewaySwitchTypeLayout.visibility = View.VISIBLE
            // Only codes 0x00 and 0x01 have labels. For any other code the text view keeps
            // whatever it showed before.
            when (gateway.daliGatewaySwitchType) {
                0x00 -> ui.gatewaySwitchTypeTv.text = getString(R.string.momentary)
                0x01 -> ui.gatewaySwitchTypeTv.text = getString(R.string.auto_detection)
                else -> {
                }
            }
        } else {
            ui.gatewaySwitchTypeLayout.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGatewayEvent(event: GatewayWrapper) {
        val gatewayMac = event.gateway.gatewayMacAddress

        // MAC addresses are byte arrays, so Arrays.equals compares their contents; == would
        // compare only references and never match a new event object.
        if (Arrays.equals(gateway.gatewayMacAddress, gatewayMac)) {
            gateway = event.gateway
            refreshViews()
            if (isWaitSaveResponse) {
                isWaitSaveResponse = false
                dismissProgress()
                showShortToast(
                    this,
                    getString(R.string.settingDone)
                )
            }

            // Checked separately from the save flag, so a single update can end both waits and
            // show both toasts.
            if (isWaitSetIpResponse) {
                dismissProgress()
                isWaitSetIpResponse = false
                showShortToast(this, getString(R.string.setGatewayIPSuccess))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGatewayIpModeEvent(event: GatewayIpModeEvent) {
        isIpMode = event.enabled
        ui.gatewaySetIpModeTv.text = if (isIpMode) getString(R.string.gateway_get_ip) else getString(R.string.static_ip)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGatewaySetIpTimeOutEvent(event: GatewaySetIpTimeOutEvent) {
        // Acts only while still waiting, so a timeout that arrives after a successful update has
        // no effect.
        if (isWaitSetIpResponse) {
            isWaitSetIpResponse = false
            dismissProgress()
            showShortToast(this, getString(R.string.setGatewayIPFailed))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetDaliGatewaySwitchTypeEvent(event: SetDaliGatewaySwitchTypeEvent) {
        // Shown for every such event; unlike the handler above, it does not check which gateway
        // the event came from.
        val text = getString(R.string.settingDone)
        showContentDialog(text)
    }

    fun dismissProgress() {
        progressDialog?.dismiss()
        // Clearing the reference makes a repeated call a no-op and leaves no dismissed dialog
        // behind for a later check.
        progressDialog = null
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
