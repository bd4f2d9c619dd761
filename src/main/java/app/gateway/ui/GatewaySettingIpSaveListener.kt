/*
 * Validates the static IP form and, if it passes, saves it after a delay. Checks run in a fixed
 * order: first emptiness of the IP, mask and default gateway fields, then the format of each. The
 * first failure shows an error under its field and stops. On success the activity is flagged as
 * setting the IP, a progress hint closable by GatewaySettingIpDismissListener is shown, and one
 * second later saveGroup receives the three values.
 */
package app.gateway.ui

import android.view.View
import app.ui.ViewHelpers
import app.util.ByteUtils
import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.GatewaySettingIpActivity

class GatewaySettingIpSaveListener(
    private val activity: GatewaySettingIpActivity,
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        val context = activity
        // Only the failing field's label is made visible; labels shown by earlier attempts are not
        // hidden here.
        if (
            ViewHelpers.isTextEmpty(
                context.uiBinding.secondInput,
                "ui.gatewayIPEditTv"
            )
        ) {
            context.uiBinding.secondLabel.visibility =
                View.VISIBLE
            context.uiBinding.secondLabel.text =
                context.getString(R.string.error_ip)
            return
        }
        if (
            ViewHelpers.isTextEmpty(
                context.uiBinding.thirdInput,
                "ui.gatewayMaskEditTv"
            )
        ) {
            context.uiBinding.thirdLabel.visibility =
                View.VISIBLE
            context.uiBinding.thirdLabel.text =
                context.getString(R.string.input_invalid)
            return
        }
        if (
            ViewHelpers.isTextEmpty(
                context.uiBinding.firstInput,
                "ui.gatewayDefaultIpEditTv"
            )
        ) {
            context.uiBinding.firstLabel.visibility =
                View.VISIBLE
            context.uiBinding.firstLabel.text =
                context.getString(R.string.error_if)
            return
        }

        // Format checks start only once all three fields are non-empty.
        val ipAddress = context.uiBinding.secondInput.text.toString()
        if (!ByteUtils.isValidIp(ipAddress)) {
            context.uiBinding.secondLabel.visibility =
                View.VISIBLE
            context.uiBinding.secondLabel.text =
                context.getString(R.string.input_invalid_ip)
            return
        }

        val networkMask = context.uiBinding.thirdInput.text.toString()
        // The mask uses the same isValidIp check as the two addresses.
        if (!ByteUtils.isValidIp(networkMask)) {
            context.uiBinding.thirdLabel.visibility =
                View.VISIBLE
            context.uiBinding.thirdLabel.text =
                context.getString(R.string.input_invalid_mask)
            return
        }

        val defaultGatewayIp = context.uiBinding.firstInput.text.toString()
        if (!ByteUtils.isValidIp(defaultGatewayIp)) {
            context.uiBinding.firstLabel.visibility =
                View.VISIBLE
            context.uiBinding.firstLabel.text =
                context.getString(R.string.input_invalid_mask_ip)
            return
        }

        context.isSettingIp = true
        val tip = context.getString(R.string.settingInProgress)
        // The dialog is kept on the activity so the dismiss listener can close it.
        context.progressDialog = context.showHintDialog(
            tip,
            GatewaySettingIpDismissListener(context)
        )
        // Send the static IP settings after a short delay
        context.handler.postDelayed({
            // The fields are read again when the delay ends, so edits made within that second are
            // what get saved; the default gateway is read straight from the view rather than
            // through readText.
            context.settings.saveGroup(
                context.gateway,
                false,
                ViewHelpers.readText(
                    context.uiBinding.secondInput,
                    "ui.gatewayIPEditTv"
                ),
                ViewHelpers.readText(
                    context.uiBinding.thirdInput,
                    "ui.gatewayMaskEditTv"
                ),
                context.uiBinding.firstInput.text.toString()
            )
        }, 1000L)
    }
}
