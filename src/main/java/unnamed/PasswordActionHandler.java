package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.ui.binding.ActivityAccountModifyPasswordBinding;
import com.soldavel.lms.R;
import com.soldavel.lms.activity.Account.AccountModifyAdminPasswordActivity;

/**
 * Toolbar buttons of the password screen. Action 0 closes it; action 1 checks the three fields and
 * sends the new password to the gateways, whose answer arrives as a ModifyPasswordEvent. The
 * activity must be an AccountModifyAdminPasswordActivity.
 */
public final class PasswordActionHandler implements View.OnClickListener {
    public final int action;
    public final Object activity;

    public PasswordActionHandler(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AccountModifyAdminPasswordActivity host = (AccountModifyAdminPasswordActivity) this.activity;
        if (this.action == 0) {
            host.finish();
            return;
        }
        if (this.action != 1) {
            throw null;
        }
        ActivityAccountModifyPasswordBinding ui = host.getUi();
        String oldPassword = ui.inputOldPasswordET.getText().toString().trim();
        String newPassword = ui.inputNewPasswordET.getText().toString().trim();
        String newPasswordAgain = ui.inputNewPasswordAgainET.getText().toString().trim();
        // Checks stop at the first failure and show it under its own field.
        if (TextUtils.isEmpty(oldPassword)) {
            showTip(host, ui.inputOldPasswordTipTv, R.string.pleaseEnterCurrentPassword);
        } else if (TextUtils.isEmpty(newPassword)) {
            showTip(host, ui.inputNewPasswordTipTv, R.string.password_cannot_empty);
        } else if (TextUtils.isEmpty(newPasswordAgain)) {
            showTip(host, ui.inputNewPasswordAgainTipTv, R.string.password_cannot_empty);
        } else if (!newPassword.equals(newPasswordAgain)) {
            showTip(host, ui.inputNewPasswordAgainTipTv, R.string.tip_validate_pwd_fail);
        } else if (!host.getSettings().localStore.hasEntry(oldPassword, newPassword)) {
            // hasEntry compares the old password with the one the gateways hold before sending.
            showTip(host, ui.inputOldPasswordTipTv, R.string.passwordError);
        }
    }

    private static void showTip(AccountModifyAdminPasswordActivity host, TextView tipTv, int strId) {
        tipTv.setVisibility(View.VISIBLE);
        tipTv.setText(host.getString(strId));
    }
}
