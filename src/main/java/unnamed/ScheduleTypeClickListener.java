/*
 * Opens the device-selection screen for a schedule: mode 0 for its start-time devices with Type 2,
 * mode 1 for its end-time devices with Type 3. The schedule goes under the "Timer" extra. The
 * chosen list is not put in the Intent; it is posted as a DeviceListSnapshot before the screen
 * starts.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.soldavel.lms.activity.Schedule.ScheduleAddOrEditActivity;
import com.soldavel.lms.activity.Schedule.ScheduleSelectDeviceActivity;
import app.model.holder.DeviceListSnapshot;

public final class ScheduleTypeClickListener implements View.OnClickListener {
    public final int mode;
    public final Object activity;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                Intent intent = new Intent((ScheduleAddOrEditActivity) this.activity, ScheduleSelectDeviceActivity.class);
                intent.putExtra("Type", 2);
                // The snapshot is posted when the activity's type is 1, even for an empty list, or
                // when the list has entries. With any other type and no start devices, nothing is
                // posted.
                if (((ScheduleAddOrEditActivity) this.activity).type == 1 || !((ScheduleAddOrEditActivity) this.activity).startTimeDevices.isEmpty()) {
                    ((ScheduleAddOrEditActivity) this.activity).postStickyEvent(new DeviceListSnapshot(((ScheduleAddOrEditActivity) this.activity).startTimeDevices));
                }
                intent.putExtra("Timer", ((ScheduleAddOrEditActivity) this.activity).schedule);
                ((ScheduleAddOrEditActivity) this.activity).startActivity(intent);
                return;
            case 1:
                Intent intent2 = new Intent((ScheduleAddOrEditActivity) this.activity, ScheduleSelectDeviceActivity.class);
                intent2.putExtra("Type", 3);
                // Same rule as mode 0, applied to the end-time list.
                if (((ScheduleAddOrEditActivity) this.activity).type == 1 || !((ScheduleAddOrEditActivity) this.activity).endTimeDevices.isEmpty()) {
                    ((ScheduleAddOrEditActivity) this.activity).postStickyEvent(new DeviceListSnapshot(((ScheduleAddOrEditActivity) this.activity).endTimeDevices));
                }
                intent2.putExtra("Timer", ((ScheduleAddOrEditActivity) this.activity).schedule);
                ((ScheduleAddOrEditActivity) this.activity).startActivity(intent2);
                return;
            default:
                // Modes other than 0 and 1 throw NullPointerException.
                throw null;
        }
    }

    public ScheduleTypeClickListener(int i, Object obj) {
        this.mode = i;
        this.activity = obj;
    }
}
