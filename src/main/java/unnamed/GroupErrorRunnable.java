/*
 * Shows a short failure toast on the group add-or-edit activity taken from an OperationTracker,
 * with the message picked by mode. Mode 0 is for a failed group creation, mode 1 for a failed
 * commit to the gateway, and mode 2 for one of two messages picked by group mode.
 */
package unnamed;

import com.soldavel.lms.R;
import com.soldavel.lms.activity.Group.GroupAddOrEditActivity;

public final class GroupErrorRunnable implements Runnable {
    public final int mode;
    public final Object holder;

    public GroupErrorRunnable(int mode, Object holder) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        if (mode == 0) {
            GroupAddOrEditActivity activity = ((GroupAddOrEditActivity.OperationTracker) holder).activity;
            activity.showShortToast(activity, activity.getString(R.string.createGroupFailed));
            return;
        }
        if (mode == 1) {
            GroupAddOrEditActivity activity = ((GroupAddOrEditActivity.OperationTracker) holder).activity;
            activity.showShortToast(activity, activity.getString(R.string.commitToGatewayFail));
            return;
        }
        if (mode != 2) {
            throw null;
        }
        GroupAddOrEditActivity activity = ((GroupAddOrEditActivity.OperationTracker) holder).activity;
        // Group mode 1 takes the first string resource, and every other group mode takes the
        // second.
        activity.showShortToast(activity, activity.getString(activity.getGroupMode() == 1 ? 2131820585 : 2131820803));
    }
}
