/*
 * Validates the account name field on every edit, marking the account as modified and showing or
 * hiding a tip below the field.
 */
package app.account.listener

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.soldavel.lms.R
import com.soldavel.lms.activity.Account.AccountEditActivity

class AccountNameWatcher(private val activity: AccountEditActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Any edit marks the account as modified, even one that is later undone; this watcher
        // never clears the flag.
        if (!activity.accountModified) activity.accountModified = true
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // 名称超过 24 字节或为空时显示提示
        activity.passwordChanged = s.toString().toByteArray().size > 24
        activity.isDeleting =
            s.toString().toByteArray().isEmpty() || s.toString().trim() == ""
        if (activity.passwordChanged || activity.isDeleting) {
            activity.ui.accountNameTipTv.visibility = View.VISIBLE
            if (activity.isDeleting) {
                activity.ui.accountNameTipTv.text =
                    activity.getString(R.string.text_should_enter_account_name)
            }
            if (activity.passwordChanged) {
                // When both flags are set, for example with 25 spaces (empty after trim, yet 25
                // bytes long), this later assignment wins and the length message is shown.
                activity.ui.accountNameTipTv.text =
                    activity.getString(R.string.text_custom_account_name_length_out)
            }
        } else {
            activity.ui.accountNameTipTv.visibility = View.GONE
        }
    }

}
