package app.gateway.ui

import android.view.View
import app.ui.ViewHelpers
import app.util.ByteUtils
import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.GatewaySettingIpActivity

/**
 * Validates the IP, mask and default gateway fields in that order and sends a static IP setting.
 * The first failing field shows its label and stops the save.
 */
class GatewaySettingIpSaveListener(
    private val activity: GatewaySettingIpActivity,
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        val context = activity
        // All three empty checks run before any format check, so an empty later field is reported
        // before a malformed earlier one.
        if (
            ViewHelpers.isTextEmpty(
                context.requireUiBinding().secondInput,
                "ui.gatewayIPEditTv"
            )
        ) {
            context.requireUiBinding().secondLabel.visibility =
                View.VISIBLE
            context.requireUiBinding().secondLabel.text =
                context.getString(R.string.error_ip)
            return
        }
        if (
            ViewHelpers.isTextEmpty(
                context.requireUiBinding().thirdInput,
                "ui.gatewayMaskEditTv"
            )
        ) {
            context.requireUiBinding().thirdLabel.visibility =
                View.VISIBLE
            context.requireUiBinding().thirdLabel.text =
                context.getString(R.string.input_invalid)
            return
        }
        if (
            ViewHelpers.isTextEmpty(
                context.requireUiBinding().firstInput,
                "ui.gatewayDefaultIpEditTv"
            )
        ) {
            context.requireUiBinding().firstLabel.visibility =
                View.VISIBLE
            context.requireUiBinding().firstLabel.text =
                context.getString(R.string.error_if)
            return
        }

        val ipAddress = context.requireUiBinding().secondInput.text.toString()
        // Format checks keep the same order, so only one label is shown per click.
        if (!ByteUtils.isValidIpv4(ipAddress)) {
            context.requireUiBinding().secondLabel.visibility =
                View.VISIBLE
            context.requireUiBinding().secondLabel.text =
                context.getString(R.string.input_invalid_ip)
            return
        }

        val networkMask = context.requireUiBinding().thirdInput.text.toString()
        if (!ByteUtils.isValidIpv4(networkMask)) {
            context.requireUiBinding().thirdLabel.visibility =
                View.VISIBLE
            context.requireUiBinding().thirdLabel.text =
                context.getString(R.string.input_invalid_mask)
            return
        }

        val defaultGatewayIp = context.requireUiBinding().firstInput.text.toString()
        if (!ByteUtils.isValidIpv4(defaultGatewayIp)) {
            context.requireUiBinding().firstLabel.visibility =
                View.VISIBLE
            context.requireUiBinding().firstLabel.text =
                context.getString(R.string.input_invalid_mask_ip)
            return
        }

        // The flag is set before the dialog is shown and the save is posted.
        context.isSettingIp = true
        val tip = context.getString(R.string.settingInProgress)
        // The dialog's listener only dismisses it. It does not remove the save posted below.
        context.progressDialog = context.showHintDialog(
            tip,
            GatewaySettingIpDismissListener(context)
        )
        // Send the static IP settings after a short delay
        context.handler.postDelayed({
            // The fields are read again when this runs, 1000 ms later, so edits made during the
            // delay are what is sent. Passing dhcp = false selects a static address.
            context.settings.saveGroup(
                gateway = context.gateway,
                dhcp = false,
                ipAddress = ViewHelpers.readText(
                    context.requireUiBinding().secondInput,
                    "ui.gatewayIPEditTv"
                ),
                networkMask = ViewHelpers.readText(
                    context.requireUiBinding().thirdInput,
                    "ui.gatewayMaskEditTv"
                ),
                defaultGatewayIp = context.requireUiBinding().firstInput.text.toString()
            )
        }, 1000L)
    }
}
