/*
 * Handles the login screen's three buttons for the LoginActivity in $owner: login, the password
 * visibility toggle and gateway search. Login and search both require non-empty account and
 * password fields and show a short toast for the first empty one. Login then chooses between an
 * offline test login and a recorded login attempt. Search passes the typed credentials to
 * SearchGatewaysActivity. Any id other than 0, 1 or 2 throws a NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.soldavel.lms.R;
import com.soldavel.lms.activity.Gateway.SearchGatewaysActivity;
import com.soldavel.lms.activity.Login.LoginActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LoginClickListener implements View.OnClickListener {
    // 0 for login, 1 for the password visibility toggle, 2 for gateway search.
    public final int $id;
    public final Object $owner;

    public LoginClickListener(int i, Object obj) {
        this.$id = i;
        this.$owner = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.$id;
        if (i == 0) {
            // The account field is checked before the password field, so when both are empty only
            // the account toast appears.
            if (TextUtils.isEmpty(((LoginActivity) this.$owner).getAccountInput().getText())) {
                LoginActivity loginActivity = (LoginActivity) this.$owner;
                String string = loginActivity.getString(R.string.pleaseEnterAccountName);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.pleaseEnterAccountName)");
                loginActivity.showShortToast(loginActivity, string);
                return;
            }
            if (TextUtils.isEmpty(((LoginActivity) this.$owner).getPasswordInput().getText())) {
                LoginActivity loginActivity2 = (LoginActivity) this.$owner;
                String string2 = loginActivity2.getString(R.string.pleaseEnterPassword);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.pleaseEnterPassword)");
                loginActivity2.showShortToast(loginActivity2, string2);
                return;
            }
            // If the typed account and password equal the activity's testAccountName and
            // testGatewayPassword, the offline test login starts at once and the settings check
            // below is skipped.
            if (Intrinsics.areEqual(((LoginActivity) this.$owner).getAccountInput().getText().toString(), ((LoginActivity) this.$owner).testAccountName) && Intrinsics.areEqual(((LoginActivity) this.$owner).getPasswordInput().getText().toString(), ((LoginActivity) this.$owner).testGatewayPassword)) {
                LoginActivity.Companion.startOfflineTestLogin((LoginActivity) this.$owner);
                return;
            }
            // When isEmpty2() returns true, addBookRecord stores the typed credentials together
            // with the access and refresh tokens from getPrefHelper(), and only then does
            // insertBook run.
            if (((LoginActivity) this.$owner).getSettings().isEmpty2()) {
                ((LoginActivity) this.$owner).getSettings().addBookRecord(((LoginActivity) this.$owner).getAccountInput().getText().toString(), ((LoginActivity) this.$owner).getPasswordInput().getText().toString(), ((LoginActivity) this.$owner).getPrefHelper().getAccessToken(), ((LoginActivity) this.$owner).getPrefHelper().getRefreshToken());
                LoginActivity loginActivity3 = (LoginActivity) this.$owner;
                // The result of insertBook is kept in the activity's requestState and logged, the
                // in-progress view is shown, and the click handler then returns.
                loginActivity3.requestState = loginActivity3.getSettings().insertBook(((LoginActivity) this.$owner).getAccountInput().getText().toString(), ((LoginActivity) this.$owner).getPasswordInput().getText().toString(), false);
                ((LoginActivity) this.$owner).logInfo("mNeedToLoginCount " + ((LoginActivity) this.$owner).requestState);
                ((LoginActivity) this.$owner).showLoginInProgress();
                return;
            }
            LoginActivity.Companion.startOfflineTestLogin((LoginActivity) this.$owner);
            LoginActivity loginActivity4 = (LoginActivity) this.$owner;
            String string3 = loginActivity4.getString(R.string.addGatewayFirst);
            Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.addGatewayFirst)");
            loginActivity4.showShortToast(loginActivity4, string3);
            return;
        }
        if (i == 1) {
            LoginActivity loginActivity5 = (LoginActivity) this.$owner;
            // The toggle flips the activity's passwordVisible field first and then applies the new
            // value, so two clicks return the field to how it started.
            loginActivity5.passwordVisible = !loginActivity5.passwordVisible;
            loginActivity5.setPasswordVisible(loginActivity5.passwordVisible);
            return;
        }
        if (i != 2) {
            throw null;
        }
        // The search path repeats the login checks on the same fields, with the same toasts in the
        // same order.
        if (TextUtils.isEmpty(((LoginActivity) this.$owner).getAccountInput().getText())) {
            LoginActivity loginActivity6 = (LoginActivity) this.$owner;
            String string4 = loginActivity6.getString(R.string.pleaseEnterAccountName);
            Intrinsics.checkNotNullExpressionValue(string4, "getString(R.string.pleaseEnterAccountName)");
            loginActivity6.showShortToast(loginActivity6, string4);
            return;
        }
        if (TextUtils.isEmpty(((LoginActivity) this.$owner).getPasswordInput().getText())) {
            LoginActivity loginActivity7 = (LoginActivity) this.$owner;
            String string5 = loginActivity7.getString(R.string.pleaseEnterPassword);
            Intrinsics.checkNotNullExpressionValue(string5, "getString(R.string.pleaseEnterPassword)");
            loginActivity7.showShortToast(loginActivity7, string5);
            return;
        }
        Intent intent = new Intent((LoginActivity) this.$owner, (Class<?>) SearchGatewaysActivity.class);
        // The raw text of both fields is passed as the extras "Account" and "Password", with no
        // trimming.
        intent.putExtra("Account", ((LoginActivity) this.$owner).getAccountInput().getText().toString());
        intent.putExtra("Password", ((LoginActivity) this.$owner).getPasswordInput().getText().toString());
        ((LoginActivity) this.$owner).startActivity(intent);
    }
}
