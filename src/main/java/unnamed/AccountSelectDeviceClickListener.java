/*
 * Handles the confirm and back buttons of AccountSelectDeviceActivity. Code 1 posts a
 * DeviceListHolder built from the checked devices and closes the screen. Code 0 closes the screen
 * at root level; below root it calls showRootList instead. Any other code throws a
 * NullPointerException.
 */
package unnamed;

import android.view.View;

import com.soldavel.lms.activity.Account.AccountSelectDeviceActivity;

import java.util.ArrayList;
import java.util.Objects;

import app.model.holder.DeviceListHolder;

public final class AccountSelectDeviceClickListener implements View.OnClickListener {
    public final int action;
    public final Object activity;

    public AccountSelectDeviceClickListener(int action, Object activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.action != 0) {
            if (this.action != 1) {
                throw null;
            }
            AccountSelectDeviceActivity accountSelectDeviceActivity = (AccountSelectDeviceActivity) this.activity;
            int defaultIndex = AccountSelectDeviceActivity.DEFAULT_INDEX;
            Objects.requireNonNull(accountSelectDeviceActivity);
            // The values of checkedDevices are put into a new ArrayList, so the posted list keeps
            // the devices that were checked at this moment even if the map changes later.
            accountSelectDeviceActivity.postEvent(new DeviceListHolder(new ArrayList<>(accountSelectDeviceActivity.checkedDevices.values())));
            ((AccountSelectDeviceActivity) this.activity).finish();
            return;
        }
        AccountSelectDeviceActivity accountSelectDeviceActivity2 = (AccountSelectDeviceActivity) this.activity;
        // isRootLevel decides whether back leaves the screen or returns to the root list.
        if (accountSelectDeviceActivity2.isRootLevel) {
            accountSelectDeviceActivity2.finish();
        } else {
            accountSelectDeviceActivity2.showRootList();
        }
    }
}
