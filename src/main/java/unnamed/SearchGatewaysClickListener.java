/*
 * Handles the back and login buttons of SearchGatewaysActivity. Code 0 cancels any running search
 * timer task, clears the field and closes the screen. Code 1 requires the activity's account and
 * password to be set; otherwise Kotlin's uninitialized-property error is thrown. It then clears
 * settings.indexByName, resets shelfManager with those credentials and false, posts the "login"
 * command and closes. Any other code throws a NullPointerException.
 */
package unnamed;

import android.view.View;

import com.soldavel.lms.activity.Gateway.SearchGatewaysActivity;

import java.util.TimerTask;

import app.gateway.handler.GatewayManager;
import kotlin.jvm.internal.Intrinsics;

public final class SearchGatewaysClickListener implements View.OnClickListener {
    public final int action;
    public final Object activity;

    public SearchGatewaysClickListener(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.action != 0) {
            if (this.action != 1) {
                throw null;
            }
            int state = SearchGatewaysActivity.STATE_IDLE;
            GatewayManager settings = ((SearchGatewaysActivity) this.activity).getSettings();
            String account = ((SearchGatewaysActivity) this.activity).account;
            if (account != null) {
                String password = ((SearchGatewaysActivity) this.activity).password;
                if (password != null) {
                    // The index is cleared before the reset and the login post, so login starts
                    // without the earlier entries.
                    settings.indexByName.clear();
                    settings.shelfManager.reset(account, password, false);
                    ((SearchGatewaysActivity) this.activity).postCommand("login");
                    ((SearchGatewaysActivity) this.activity).finish();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("password");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("account");
            throw null;
        }
        SearchGatewaysActivity searchGatewaysActivity = (SearchGatewaysActivity) this.activity;
        TimerTask timerTask = searchGatewaysActivity.timerTask;
        // The task may never have been scheduled, so it is cancelled only when present. The field
        // is cleared afterwards either way.
        if (timerTask != null) {
            timerTask.cancel();
        }
        searchGatewaysActivity.timerTask = null;
        ((SearchGatewaysActivity) this.activity).finish();
    }
}
