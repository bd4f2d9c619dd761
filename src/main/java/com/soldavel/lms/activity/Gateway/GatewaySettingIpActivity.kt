/*
 * Screen that edits a gateway's IP address, subnet mask and default gateway, given a serialized
 * Gateway in the "Gateway" intent extra. createLayout builds and stores the view binding, and
 * onCreate then wires the toolbar, fills the three inputs from the gateway and attaches text
 * watchers. Two EventBus handlers share the isSettingIp flag and progressDialog with the rest of
 * the screen: a timeout clears both and reports failure, while an update for the same MAC address
 * replaces the gateway, refills the fields and reports success if a change was pending.
 */
package com.soldavel.lms.activity.Gateway

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.bean.GatewayWrapper as GatewayUpdateEvent
import app.bean.GatewaySetIpTimeOutEvent as SetGatewayIpTimeOutEvent
import app.gateway.Gateway
import app.util.ByteUtils
import app.gateway.ui.GatewayIpFinishListener
import app.gateway.ui.GatewayIpTextWatcher
import app.gateway.ui.GatewaySettingIpSaveListener
import app.ui.binding.EditCardBinding
import app.ui.binding.ToolbarCardBinding
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GatewaySettingIpActivity : BaseActivity() {
    lateinit var uiBinding: EditCardBinding
    lateinit var gateway: Gateway
    /**
     * While true, the next matching update event shows the success toast; both event handlers
     * reset it to false.
     */
    var isSettingIp = false
    /**
     * Null when no dialog is showing; both event handlers dismiss it and set it back to null.
     */
    var progressDialog: Dialog? = null
    /**
     * Inflates the layout without a parent and resolves each child through requireView, so a
     * missing ID fails fast with its resource name. It stores the binding because uiBinding is
     * lateinit and onCreate would throw if this had not run first.
     */
    override fun createLayout(): ViewBinding {
        val view = layoutInflater.inflate(R.layout.my_self_add_gateway_setting_ip_activity, null, false)

        // Looks up a required child view and fails with its resource name when it is missing.
        fun <T : View> requireView(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val gatewayIconImg: ImageView = requireView(R.id.gateway_icon_img)
        val gatewayIconImg2: ImageView = requireView(R.id.gateway_icon_img2)
        val gatewayIconImg3: ImageView = requireView(R.id.gateway_icon_img3)
        val firstLabel: TextView = requireView(R.id.first_label)
        val firstInput: EditText = requireView(R.id.first_input)
        val firstTips: TextView = requireView(R.id.first_tips)
        val secondInput: EditText = requireView(R.id.second_input)
        val secondLabel: TextView = requireView(R.id.second_label)
        val thirdLabel: TextView = requireView(R.id.third_label)
        val fivethLabel: TextView = requireView(R.id.fiveth_label)
        val thirdInput: EditText = requireView(R.id.third_input)
        val thirdTips: TextView = requireView(R.id.third_tips)
        val toolbarView: View = requireView(R.id.toolbar)
        val toolbarBinding = ToolbarCardBinding.bind(toolbarView)
        // The cast requires the layout root to be a ConstraintLayout, or a ClassCastException is
        // thrown.
        val uiBinding = EditCardBinding(
          view as ConstraintLayout,//ConstraintLayout
          gatewayIconImg,//ImageView
          gatewayIconImg2,//ImageView
          gatewayIconImg3,//ImageView
          firstLabel,//TextView
          firstInput,//EditText
          firstTips,//TextView
          secondInput,//EditText
          secondLabel,//TextView
          thirdLabel,//TextView
          fivethLabel,//TextView
          thirdInput,//EditText
          thirdTips,//TextView
          toolbarBinding,
        )
        this.uiBinding = uiBinding
        return uiBinding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, the screen finishes and returns before any view setup.
        if (intent.hasExtra("Gateway")) {
            gateway = intent.getSerializableExtra("Gateway") as Gateway
        } else {
            finish()
            return
        }
        uiBinding.toolbar.toolbar.setLeftText(getString(R.string.cancel))
        uiBinding.toolbar.toolbar.setCenterTitleText(getString(R.string.gateway_setting_ip_title))
        uiBinding.toolbar.toolbar.setLeftBackClickListener(GatewayIpFinishListener(this))
        uiBinding.toolbar.toolbar.setRightSaveText(getString(R.string.save_string))
        uiBinding.toolbar.toolbar.setRightSaveClickListener(GatewaySettingIpSaveListener(this))
        // Filling before the watchers are attached keeps this first setText from reaching them,
        // but later refills from onGatewayUpdateEvent do reach them.
        fillGatewayFields()
        uiBinding.secondInput.addTextChangedListener(GatewayIpTextWatcher(this))
        addEmptyTipWatcher(uiBinding.thirdInput, uiBinding.thirdLabel)
        addEmptyTipWatcher(uiBinding.firstInput, uiBinding.firstLabel)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGatewaySetIpTimeOutEvent(event: SetGatewayIpTimeOutEvent) {
        isSettingIp = false
        progressDialog?.dismiss()
        progressDialog = null
        showShortToast(this, getString(R.string.setGatewayIPFailed))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGatewayUpdateEvent(event: GatewayUpdateEvent) {
        // contentEquals compares by content, so only updates for this gateway's MAC address are
        // handled and all others are ignored.
        if (gateway.gatewayMacAddress.contentEquals(event.gateway.gatewayMacAddress)) {
            progressDialog?.dismiss()
            progressDialog = null
            gateway = event.gateway
            fillGatewayFields()
            if (isSettingIp) {
                isSettingIp = false
                showShortToast(this, getString(R.string.setGatewayIPSuccess))
            }
        }
    }

    fun checkIpAddress(ipAddress: String) {
        if (ipAddress.length >= 3 && ipAddress.indexOf(".") != -1) {
            val ipStr1 = ipAddress.substring(0, ipAddress.indexOf("."))
            val ipAddr = ipStr1.toIntOrNull() ?: 0
            if (1 <= ipAddr && 126 >= ipAddr) {
                uiBinding.thirdInput.setHint("255.0.0.0")
            }
            if (127 <= ipAddr && 191 >= ipAddr) {
                uiBinding.thirdInput.setHint("255.255.0.0")
            }
            if (192 <= ipAddr && 223 >= ipAddr) {
                uiBinding.thirdInput.setHint("255.255.255.0")
            }
        }
        // Once the text has at least six characters, each call overwrites firstInput, including a
        // value the user typed.
        if (ipAddress.length >= 6) {
            if (ipAddress.lastIndexOf(".") != -1) {
                val defaultGateStr = ipAddress.substring(0, ipAddress.lastIndexOf(".") + 1)
                val defaultGateStr2 = defaultGateStr + "1"
                uiBinding.firstInput.setText(defaultGateStr2)
            }
            // Loads ByteUtils; the value itself is not used.
            ByteUtils.BIT_MASKS
            // Accepts exactly four dot-separated octets from 0 to 255 with no leading zeros, and
            // the first octet must be 1 to 255.
            if (!ipAddress.matches("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}".toRegex())) {
                uiBinding.secondLabel.visibility = View.VISIBLE
                uiBinding.secondLabel.setText(getString(R.string.gateway_ip_pattern_error))
            } else {
                uiBinding.secondLabel.visibility = View.GONE
            }
        }
    }

    /**
     * With an IP set but no stored mask or default gateway, it derives them through checkIpAddress
     * and returns. Otherwise it writes the stored mask and default gateway, even when they are
     * empty.
     */
    fun fillGatewayFields() {
        uiBinding.secondInput.setText(gateway.ip)
        if (!TextUtils.isEmpty(gateway.ip)) {
            if (TextUtils.isEmpty(gateway.gatewaySubnetMask) && TextUtils.isEmpty(gateway.defaultGatewayIp)) {
                checkIpAddress(gateway.ip)
                return
            }
        }
        uiBinding.thirdInput.setText(gateway.gatewaySubnetMask)
        uiBinding.firstInput.setText(gateway.defaultGatewayIp)
    }
    companion object {
        /**
         * Reading uiBinding here throws if createLayout has not run yet.
         */
        fun requireUiBinding(activity: GatewaySettingIpActivity): EditCardBinding {
            return activity.uiBinding
        }
        val DefaultValue = 0
    }
}
