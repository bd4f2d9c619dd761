/*
 * Applies an on/off switch change from a row of the area device list to its device. For a change
 * made by the user, it sends the enabled state through the activity's device control and starts a
 * blink when the device is a group. It then refreshes the row in the adapter and marks that row's
 * position as commanded on the activity. All six modes, 0 to 5, run the same steps, so the mode
 * only has to be in that range. The adapter, device and view holder are held as Objects and cast
 * on each use.
 */
package unnamed;

import com.soldavel.lms.activity.Area.AreaDeviceListActivity;
import com.soldavel.lms.view.FixIOSSwitch;
import app.gateway.DeviceInfo;
import app.scene.holder.DeviceViewHolder;

public final class DeviceSwitchListener implements FixIOSSwitch.OnCheckChangeListener {
    public final int mode;
    /**
     * Cast to AreaDeviceListActivity.DeviceAdapter; both the activity and the row refresh are
     * reached through it.
     */
    public final Object outer;
    /**
     * Cast to the gateway DeviceInfo; it is the target of both the enable and the blink commands.
     */
    public final Object device;
    /**
     * Cast to DeviceViewHolder. Its adapter position is read at the moment of the change rather
     * than stored at construction, so it follows the row if the list shifts.
     */
    public final Object entry;

    @Override
    public final void onCheckChanged(boolean isChecked, boolean fromUser) {
        // Every mode toggles the device the same way; only changes made by the user are sent.
        switch (this.mode) {
            case 0:
                // A change with fromUser false, such as one set from code, sends nothing and
                // leaves the row untouched.
                if (fromUser) {
                    ((AreaDeviceListActivity.DeviceAdapter) this.outer).getActivity().getSettings().deviceControl.setEnabled((DeviceInfo) this.device, isChecked);
                    // The blink is started only for groups, and only after the enable command has
                    // been issued.
                    if (((DeviceInfo) this.device).isGroup()) {
                        ((AreaDeviceListActivity.DeviceAdapter) this.outer).getActivity().getSettings().deviceControl.startBlink((DeviceInfo) this.device);
                    }
                    // A failed row refresh is ignored.
                    try {
                        ((AreaDeviceListActivity.DeviceAdapter) this.outer).notifyItemChanged(((DeviceViewHolder) this.entry).getAdapterPosition());
                    } catch (Exception unused) {
                    }
                    // This runs even when the row refresh above threw, because that exception is
                    // swallowed. It is passed the same adapter position as the refresh.
                    ((AreaDeviceListActivity.DeviceAdapter) this.outer).getActivity().markDeviceCommanded(((DeviceViewHolder) this.entry).getAdapterPosition());
                    // The position was read a second time above rather than reused from the
                    // refresh call, so both calls see the holder's position at that moment.
                    return;
                }
                return;
            case 1:
                // Same steps as mode 0; an edit to one branch has to be repeated in all six to
                // keep the modes alike.
                if (fromUser) {
                    ((AreaDeviceListActivity.DeviceAdapter) this.outer).getActivity().getSettings().deviceControl.setEnabled((DeviceInfo) this.device, isChecked);
                    if (((DeviceInfo) this.device).isGroup()) {
                        ((AreaDeviceListActivity.DeviceAdapter) this.outer).getActivity().getSettings().deviceControl.startBlink((DeviceInfo) this.device);
                    }
                    try {
                        ((AreaDeviceListActivity.DeviceAdapter) this.outer).notifyItemChanged(((DeviceViewHolder) this.entry).getAdapterPosition());
                    } catch (Exception unused2) {
                    }
                    ((AreaDeviceListActivity.DeviceAdapter) this.outer).getActivity().markDeviceCommanded(((DeviceViewHolder) this.entry).getAdapterPosition());
                    return;
                }
                return;
            case 2:
                // Identical to modes 0 and 1, including the swallowed refresh failure followed by
                // the mark call.
                if (fromUser) {
                    ((AreaDeviceListActivity.DeviceAdapter) this.outer).getActivity().getSettings().deviceControl.setEnabled((DeviceInfo) this.device, isChecked);
                    if (((DeviceInfo) this.device).isGroup()) {
                        ((AreaDeviceListActivity.DeviceAdapter) this.outer).getActivity().getSettings().deviceControl.startBlink((DeviceInfo) this.device);
                    }
                    try {
                        ((AreaDeviceListActivity.DeviceAdapter) this.outer).notifyItemChanged(((DeviceViewHolder) this.entry).getAdapterPosition());
                    } catch (Exception unused3) {
                    }
                    ((AreaDeviceListActivity.DeviceAdapter) this.outer).getActivity().markDeviceCommanded(((DeviceViewHolder) this.entry).getAdapterPosition());
                    return;
                }
                return;
            case 3:
                if (fromUser) {
                    ((AreaDeviceListActivity.DeviceAdapter) this.outer).getActivity().getSettings().deviceControl.setEnabled((DeviceInfo) this.device, isChecked);
                    if (((DeviceInfo) this.device).isGroup()) {
                        ((AreaDeviceListActivity.DeviceAdapter) this.outer).getActivity().getSettings().deviceControl.startBlink((DeviceInfo) this.device);
                    }
                    try {
                        ((AreaDeviceListActivity.DeviceAdapter) this.outer).notifyItemChanged(((DeviceViewHolder) this.entry).getAdapterPosition());
                    } catch (Exception unused4) {
                    }
                    ((AreaDeviceListActivity.DeviceAdapter) this.outer).getActivity().markDeviceCommanded(((DeviceViewHolder) this.entry).getAdapterPosition());
                    return;
                }
                return;
            case 4:
                if (fromUser) {
                    ((AreaDeviceListActivity.DeviceAdapter) this.outer).getActivity().getSettings().deviceControl.setEnabled((DeviceInfo) this.device, isChecked);
                    if (((DeviceInfo) this.device).isGroup()) {
                        ((AreaDeviceListActivity.DeviceAdapter) this.outer).getActivity().getSettings().deviceControl.startBlink((DeviceInfo) this.device);
                    }
                    try {
                        ((AreaDeviceListActivity.DeviceAdapter) this.outer).notifyItemChanged(((DeviceViewHolder) this.entry).getAdapterPosition());
                    } catch (Exception unused5) {
                    }
                    ((AreaDeviceListActivity.DeviceAdapter) this.outer).getActivity().markDeviceCommanded(((DeviceViewHolder) this.entry).getAdapterPosition());
                    return;
                }
                return;
            case 5:
                if (fromUser) {
                    ((AreaDeviceListActivity.DeviceAdapter) this.outer).getActivity().getSettings().deviceControl.setEnabled((DeviceInfo) this.device, isChecked);
                    if (((DeviceInfo) this.device).isGroup()) {
                        ((AreaDeviceListActivity.DeviceAdapter) this.outer).getActivity().getSettings().deviceControl.startBlink((DeviceInfo) this.device);
                    }
                    try {
                        ((AreaDeviceListActivity.DeviceAdapter) this.outer).notifyItemChanged(((DeviceViewHolder) this.entry).getAdapterPosition());
                    } catch (Exception unused6) {
                    }
                    ((AreaDeviceListActivity.DeviceAdapter) this.outer).getActivity().markDeviceCommanded(((DeviceViewHolder) this.entry).getAdapterPosition());
                    return;
                }
                return;
            default:
                // A mode outside 0 to 5 throws NullPointerException, but only once a change
                // arrives, not at construction.
                throw null;
        }
    }

    /**
     * Arguments are stored without checks; a wrong type shows up as ClassCastException only when a
     * user change is handled, since every cast sits inside the fromUser branch.
     */
    public DeviceSwitchListener(int i, Object obj, Object obj2, Object obj3) {
        this.mode = i;
        this.outer = obj;
        this.device = obj2;
        this.entry = obj3;
    }
}
