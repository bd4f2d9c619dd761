/*
 * Handles the two buttons of the account edit screen, picking the action from the $id given at
 * construction and casting $owner to AccountEditActivity on each click. Any id other than 0 or 1
 * throws a NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.soldavel.lms.activity.Account.AccountEditActivity;
import com.soldavel.lms.activity.Account.AccountSelectDeviceActivity;

import app.model.holder.DeviceListWrapper;

public final class AccountEditClickListener2 implements View.OnClickListener {
    // Selects which button of the account edit screen this listener serves.
    public final int $id;
    public final Object $owner;

    public AccountEditClickListener2(int i, Object obj) {
        this.$id = i;
        this.$owner = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.$id;
        // Id 0 only reveals the password fields; it never hides them again.
        if (i == 0) {
            ((AccountEditActivity) this.$owner).setPasswordVisible(true);
            ((AccountEditActivity) this.$owner).showPasswordFields();
        } else if (i != 1) {
            throw null;
        } else {
            // The device list goes to the next screen as a sticky event posted before
            // startActivity, not as an Intent extra.
            Intent intent = new Intent((AccountEditActivity) this.$owner, (Class<?>) AccountSelectDeviceActivity.class);
            ((AccountEditActivity) this.$owner).postStickyEvent(new DeviceListWrapper(((AccountEditActivity) this.$owner).getDevices()));
            ((AccountEditActivity) this.$owner).startActivity(intent);
        }
    }
}
