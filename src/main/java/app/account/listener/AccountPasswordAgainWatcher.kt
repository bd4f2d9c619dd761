/*
 * Hides the tip under the password confirmation field as soon as that field is edited, but only
 * while the edit activity's passwordVisible is true.
 */
package app.account.listener

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.soldavel.lms.activity.Account.AccountEditActivity

class AccountPasswordAgainWatcher(private val activity: AccountEditActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // When passwordVisible is false, edits leave the tip's visibility as it was.
        if (activity.passwordVisible) {
            activity.ui.accountSetPasswordAgainTipTv.visibility = View.GONE
        }
    }
}
