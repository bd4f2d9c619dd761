/*
 * Handles three buttons of the group add-or-edit screen, chosen by mode. Mode 0 opens gateway
 * selection with a "Group" extra of 1, mode 1 opens group parameter settings with the edited
 * group, and mode 2 opens device selection. Mode 2 does not go on without a gateway. Before it
 * starts the device screen, it posts the selected devices as a sticky GroupListQueue event.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import app.model.holder.GroupListQueue;
import com.soldavel.lms.R;
import com.soldavel.lms.activity.Gateway.SelectGatewayActivity;
import com.soldavel.lms.activity.Group.GroupAddOrEditActivity;
import com.soldavel.lms.activity.Group.GroupSelectDevicesActivity;
import com.soldavel.lms.activity.Group.GroupSettingParamsActivity;

public final class GroupEditClickListener2 implements View.OnClickListener {
    public final Object activity;
    public final int mode;

    public GroupEditClickListener2(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        int mode = this.mode;
        if (mode == 0) {
            Object activity = this.activity;
            Intent intent = new Intent(((GroupAddOrEditActivity) activity), SelectGatewayActivity.class);
            intent.putExtra("Group", 1);
            ((GroupAddOrEditActivity) this.activity).startActivity(intent);
            return;
        }
        if (mode == 1) {
            Object activity2 = this.activity;
            Intent intent2 = new Intent(((GroupAddOrEditActivity) activity2), GroupSettingParamsActivity.class);
            intent2.putExtra("Group", ((GroupAddOrEditActivity) this.activity).getEditedGroup());
            ((GroupAddOrEditActivity) this.activity).startActivity(intent2);
            return;
        }
        if (mode != 2) {
            // Any mode other than 0, 1 or 2 ends in a NullPointerException from throw null.
            throw null;
        }
        // A gateway info index of 0 counts as no gateway chosen, so a dialog is shown and nothing
        // starts.
        if (((GroupAddOrEditActivity) this.activity).getGateway().getGatewayInfoIndex() == 0) {
            Object activity3 = this.activity;
            ((GroupAddOrEditActivity) activity3).showContentDialog(((GroupAddOrEditActivity) activity3).getString(R.string.pleaseSelectGateway));
            return;
        }
        Intent intent3 = new Intent(((GroupAddOrEditActivity) this.activity), GroupSelectDevicesActivity.class);
        intent3.putExtra("Gateway", ((GroupAddOrEditActivity) this.activity).getGateway());
        int type = ((GroupAddOrEditActivity) this.activity).getGroupType();
        // Type 4 gives {4, 5}, 40001 gives {40001, 50001} and 60001 gives {60001, 70001}. Any
        // other type, e.g. 3, gives just {3}.
        intent3.putExtra("Filter", type != 4 ? (type == 40001 || type == 60001) ? new int[]{type, type + 10000} : new int[]{type} : new int[]{type, 5});
        intent3.putExtra("Type", ((GroupAddOrEditActivity) this.activity).getGroupMode());
        GroupAddOrEditActivity groupAddOrEditActivity = ((GroupAddOrEditActivity) this.activity);
        int i = groupAddOrEditActivity.getGroupMode();
        // Only group mode 0 passes the edited group's device info index; other modes send no
        // GroupInfoIndex extra.
        if (i == 0) {
            intent3.putExtra("GroupInfoIndex", ((GroupAddOrEditActivity) this.activity).getEditedGroup().getDeviceInfoIndex());
        }
        ((GroupAddOrEditActivity) this.activity).postStickyEvent(new GroupListQueue(((GroupAddOrEditActivity) this.activity).getSelectedDevices()));
        ((GroupAddOrEditActivity) this.activity).startActivity(intent3);
    }
}
