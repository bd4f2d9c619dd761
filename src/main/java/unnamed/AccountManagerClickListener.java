/*
 * Routes two buttons on the account manager screen by the action code fixed at construction. Code
 * 1 opens the account list screen. Code 0 opens the admin password screen and passes the
 * activity's isSubAccount() result as the "Account" extra. Any other code reaches throw null,
 * which throws a NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.soldavel.lms.activity.Account.AccountListActivity;
import com.soldavel.lms.activity.Account.AccountManagerActivity;
import com.soldavel.lms.activity.Account.AccountModifyAdminPasswordActivity;

public final class AccountManagerClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Kept as Object and cast to AccountManagerActivity on every click, so a wrong type fails with
     * ClassCastException only when the button is pressed.
     */
    public final Object activity;

    public AccountManagerClickListener(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.action != 0) {
            if (this.action != 1) {
                throw null;
            }
            ((AccountManagerActivity) this.activity).startActivity(AccountListActivity.class);
            return;
        }
        Intent intent = new Intent((AccountManagerActivity) this.activity, AccountModifyAdminPasswordActivity.class);
        intent.putExtra("Account", ((AccountManagerActivity) this.activity).isSubAccount());
        ((AccountManagerActivity) this.activity).startActivity(intent);
    }
}
