/*
 * Handles the cancel and confirm buttons of the group device picker: id 0 just closes the
 * activity, and id 1 appends every selected device to the activity's device list, posts that list
 * in a GroupListBox event, then closes.
 */
package unnamed;

import android.view.View;

import app.gateway.DeviceInfo;
import app.model.holder.GroupListBox;
import com.soldavel.lms.activity.Group.GroupSelectDevicesActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public final class GroupSelectClickListener implements View.OnClickListener {
    public final int $id;
    public final Object $this;

    @Override 
    public final void onClick(View view) {
        int i = this.$id;
        if (i != 0) {
            if (i == 1) {
                // Devices are added in the selection map's iteration order, and the event is built
                // after the loop so it sees every added device.
                Iterable values = ((GroupSelectDevicesActivity) $this).getSelectedDevices().values();
                Intrinsics.checkNotNullExpressionValue(values, "preDeviceMap.values");
                Iterator it = values.iterator();
                while (it.hasNext()) {
                    ((GroupSelectDevicesActivity) $this).getDevices().add((DeviceInfo) it.next());
                }
                ((GroupSelectDevicesActivity) $this).postEvent(new GroupListBox(((GroupSelectDevicesActivity) $this).getDevices()));
                ((GroupSelectDevicesActivity) $this).finish();
            } else {
                // Other ids throw NullPointerException.
                throw null;
            }
        } else {
            ((GroupSelectDevicesActivity) $this).finish();
        }
    }

    public GroupSelectClickListener(int i, Object obj) {
        this.$id = i;
        this.$this = obj;
    }
}
