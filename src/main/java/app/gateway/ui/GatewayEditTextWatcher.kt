/*
 * Watches the gateway name field: the first edit marks the activity as loaded, and each finished
 * edit recomputes both tips and refreshes them.
 */
package app.gateway.ui

import android.text.Editable
import android.text.TextWatcher
import com.soldavel.lms.activity.Gateway.GatewayEditActivity

class GatewayEditTextWatcher(
    private val activity: GatewayEditActivity,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        val context = activity
        if (!context.isLoaded) {
            context.isLoaded = true
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(editable: Editable?) {
        // Kotlin's toByteArray counts UTF-8 bytes, so nine 3-byte characters (27 bytes) already
        // exceed 24.
        activity.showSetupTip = editable.toString().toByteArray().size > 24
        // A name of only whitespace also counts as empty.
        activity.showBroadcastTip = editable.toString().toByteArray().isEmpty() ||
            editable.toString().trim() == ""
        activity.updateGatewayTip()
    }
}
