/*
 * Handles the two buttons of the account edit screen: action 0 closes the activity, and action 1
 * validates the form and then writes the result through settings.localStore before closing.
 * Validation is a chain of early returns, each showing either an inline tip under a field or a
 * content dialog, so one click reports at most one problem. When the activity's type is 0, an
 * existing account is updated through several separate store calls; any other type creates a group
 * entry through saveGroup. The activity is held as Any and cast to AccountEditActivity on each
 * use, so the listener works only with that class.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import app.util.ByteUtils
import com.soldavel.lms.R
import com.soldavel.lms.activity.Account.AccountEditActivity

/**
 * action picks the behaviour: 0 cancels and 1 saves. Any other value makes onClick throw
 * NullPointerException.
 */
class AccountEditClickListener(val action: Int, val activity: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> (activity as AccountEditActivity).finish()
            1 -> {
                // For type 0, editing is refused while the account's gateway reports
                // remote-online, and this check runs before any field is validated.
                if ((activity as AccountEditActivity).type == 0 && activity.account.isGatewayRemoteOnline) {
                    val message = activity.getString(R.string.canNotModifyDeviceInRemoteMode)
                    (activity as AccountEditActivity).showContentDialog(message)
                    return
                }
                // The checks run in a fixed order: empty name, then passwordChanged, then an empty
                // device list. The first one that fails stops the save.
                if (TextUtils.isEmpty(activity.ui.accountNameEditTv.text)) {
                    (activity as AccountEditActivity).ui.accountNameTipTv.visibility = View.VISIBLE
                    (activity as AccountEditActivity).ui.accountNameTipTv.text =
                        (activity as AccountEditActivity).getString(R.string.tip_please_input_account_name)
                    return
                } else if (activity.passwordChanged) {
                    (activity as AccountEditActivity).ui.accountNameTipTv.visibility = View.VISIBLE
                    (activity as AccountEditActivity).ui.accountNameTipTv.text =
                        (activity as AccountEditActivity).getString(R.string.input_valid_account_prompt)
                    return
                } else if (activity.devices.isEmpty()) {
                    val message = activity.getString(R.string.pleaseSelectAtLeastOneDevice)
                    (activity as AccountEditActivity).showContentDialog(message)
                    return
                }

                // When the password fields are shown, the typed text is trimmed and passed through
                // trimNulls. Otherwise the stored account password bytes are converted back to a
                // string, so an unchanged password is carried into the save calls below.
                val accountPassword =
                    if (activity.passwordVisible) ByteUtils.trimNulls(
                        activity.ui.accountSetPasswordEditTv.text.toString().trim()
                    ) else ByteUtils.bytesToString(activity.account.accountPassword)
                // The password checks apply only when the fields are visible. For example, "abc"
                // and "abd" are both non-empty but fail the equality test, so
                // tip_validate_pwd_fail appears under the repeat field.
                if (activity.passwordVisible) {
                    val repeatPassword =
                        ByteUtils.trimNulls(activity.ui.accountSetPasswordAgainEditTv.text.toString().trim())
                    if (TextUtils.isEmpty(accountPassword)) {
                        (activity as AccountEditActivity).ui.accountSetPasswordTipTv.visibility = View.VISIBLE
                        (activity as AccountEditActivity).ui.accountSetPasswordTipTv.text =
                            (activity as AccountEditActivity).getString(R.string.password_cannot_empty)
                        return
                    } else if (TextUtils.isEmpty(repeatPassword)) {
                        (activity as AccountEditActivity).ui.accountSetPasswordAgainTipTv.visibility = View.VISIBLE
                        (activity as AccountEditActivity).ui.accountSetPasswordAgainTipTv.text =
                            (activity as AccountEditActivity).getString(R.string.password_cannot_empty)
                        return
                    } else if (accountPassword != repeatPassword) {
                        (activity as AccountEditActivity).ui.accountSetPasswordAgainTipTv.visibility = View.VISIBLE
                        (activity as AccountEditActivity).ui.accountSetPasswordAgainTipTv.text =
                            (activity as AccountEditActivity).getString(R.string.tip_validate_pwd_fail)
                        return
                    }
                }
                if (activity.type == 0) {
                    // saveScene receives the old stored name together with the new name, password,
                    // remote-control switch state and devices. It is called only when
                    // deviceSelected is set.
                    if (activity.deviceSelected) {
                        activity.settings.localStore.saveScene(
                            ByteUtils.bytesToString(activity.account.accountName),
                            (activity as AccountEditActivity).ui.accountNameEditTv.text.toString(),
                            accountPassword,
                            (activity as AccountEditActivity).ui.accountCanRemoteControlSwitch.checked2,
                            (activity as AccountEditActivity).devices
                        )
                    }
                    // The name counts as changed only when it differs from the original one
                    val nameChanged = if (activity.accountModified) {
                        // The typed name is trimmed before the comparison, so originalName "Hall"
                        // and a field holding " Hall " count as unchanged.
                        activity.originalName != activity.ui.accountNameEditTv.text.toString().trim()
                    } else {
                        false
                    }

                    // The duplicate check runs only for a renamed account, so keeping the same
                    // name never matches its own entry. A countItems result above 0 aborts the
                    // save before saveSetting is called.
                    if (nameChanged) {
                        if ((activity as AccountEditActivity).settings.countItems(
                                (activity as AccountEditActivity).ui.accountNameEditTv.text.toString()
                            ) > 0
                        ) {
                            (activity as AccountEditActivity).ui.accountNameTipTv.visibility = View.VISIBLE
                            (activity as AccountEditActivity).ui.accountNameTipTv.text =
                                (activity as AccountEditActivity).getString(R.string.tip_name_duplicate)
                            return
                        }
                        (activity as AccountEditActivity).settings.localStore.saveSetting(
                            ByteUtils.bytesToString((activity as AccountEditActivity).account.accountName),
                            (activity as AccountEditActivity).ui.accountNameEditTv.text.toString()
                        )
                    }
                    // setFlag stores the remote-control switch state under the old account name,
                    // and only for a new account.
                    if (activity.isNewAccount) {
                        activity.settings.localStore.setFlag(
                            ByteUtils.bytesToString(activity.account.accountName),
                            (activity as AccountEditActivity).ui.accountCanRemoteControlSwitch.checked2
                        )
                    }
                    // deleteEntry is given the old name and the chosen password, and only when the
                    // password fields were visible.
                    if (activity.passwordVisible) {
                        activity.settings.localStore.deleteEntry(
                            ByteUtils.bytesToString(activity.account.accountName), accountPassword
                        )
                    }
                } else {
                    // On this path the typed name is always checked for duplicates, because there
                    // is no original name to exempt.
                    if ((activity as AccountEditActivity).settings.countItems(
                            (activity as AccountEditActivity).ui.accountNameEditTv.text.toString()
                        ) > 0
                    ) {
                        (activity as AccountEditActivity).ui.accountNameTipTv.visibility = View.VISIBLE
                        (activity as AccountEditActivity).ui.accountNameTipTv.text =
                            (activity as AccountEditActivity).getString(R.string.tip_name_duplicate)
                        return
                    }
                    (activity as AccountEditActivity).settings.localStore.saveGroup(
                        (activity as AccountEditActivity).ui.accountNameEditTv.text.toString(),
                        accountPassword,
                        (activity as AccountEditActivity).ui.accountCanRemoteControlSwitch.checked2,
                        (activity as AccountEditActivity).devices
                    )
                }
                (activity as AccountEditActivity).finish()
            }
            else -> throw NullPointerException()
        }
    }
}
