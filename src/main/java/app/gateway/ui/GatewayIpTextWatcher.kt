/*
 * Watches the IP input field and, after each edit, toggles a hint label and passes the trimmed
 * text to activity.checkIpAddress.
 */
package app.gateway.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.soldavel.lms.R
import com.soldavel.lms.activity.Gateway.GatewaySettingIpActivity

internal class GatewayIpTextWatcher(private val activity: GatewaySettingIpActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        val currentText = s.toString().trim()
        // Input made only of whitespace counts as empty. The hint shows the login_input_ip text,
        // and thirdInput and firstInput are cleared.
        if (currentText.isEmpty()) {
            activity.uiBinding.secondLabel.visibility = View.VISIBLE
            activity.uiBinding.secondLabel.text = activity.getString(R.string.login_input_ip)
            activity.uiBinding.thirdInput.setText("")
            activity.uiBinding.firstInput.setText("")
        } else {
            activity.uiBinding.secondLabel.visibility = View.GONE
        }
        // Called after every edit, including ones that leave the field empty.
        activity.checkIpAddress(currentText)
    }
}
