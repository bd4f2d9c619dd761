/*
 * Marks the edited account as new on every switch change, whether the user or code flipped it,
 * since formUser is not checked.
 */
package app.account.listener

import com.soldavel.lms.activity.Account.AccountEditActivity
import com.soldavel.lms.view.FixIOSSwitch

class AccountSwitchListener(private val activity: AccountEditActivity) :
    FixIOSSwitch.OnCheckChangeListener {
    override fun onCheckChanged(isChecked: Boolean, formUser: Boolean) {
        activity.isNewAccount = true
    }
}
