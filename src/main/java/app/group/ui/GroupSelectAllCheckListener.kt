/*
 * Applies the select-all checkbox state to every displayed device and updates the activity's
 * selection for each. It then refreshes the selection count and the list.
 */
package app.group.ui

import android.widget.CompoundButton
import com.soldavel.lms.activity.Group.GroupSelectDevicesActivity

class GroupSelectAllCheckListener(private val activity: GroupSelectDevicesActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        for (device in activity.displayedDevices) {
            device.isChecked = isChecked
            activity.updateSelection(device)
            // On uncheck with deviceType 0, an entry in selectedDevices with the same index is set
            // back to checked after updateSelection, so it stays marked.
            if (!isChecked && activity.selectedDevices.containsKey(device.deviceInfoIndex) && activity.deviceType == 0) {
                val selectDevice = activity.selectedDevices[device.deviceInfoIndex]
                selectDevice?.isChecked = true
            }
        }
        activity.updateSelectCount()
        activity.adapter.notifyDataSetChanged()
    }
}
