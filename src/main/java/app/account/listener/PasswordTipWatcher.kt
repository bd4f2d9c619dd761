package app.account.listener

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

/**
 * Hides a password field's tip as soon as the field is edited again.
 */
class PasswordTipWatcher(private val tipTv: TextView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        tipTv.visibility = View.GONE
    }
}
