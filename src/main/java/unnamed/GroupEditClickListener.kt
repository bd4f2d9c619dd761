/*
 * Drives the cancel and save buttons of the group/scene edit screen. On save it validates the name
 * and the device selection, then rebuilds the activity's operationList as a batch: a leading
 * entry, one entry for each device added or removed relative to originalDevices, and a closing
 * entry when anything was queued. If nothing changed, it simply closes. Otherwise, in groupMode 1
 * it prepares the group address and type; in every mode it then computes groupKind, creates a new
 * OperationTracker, wires it to a progress dialog whose bar spans the list size, and starts
 * submitGroupEdit. The activity must be a GroupAddOrEditActivity.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import app.gateway.DeviceInfo
import app.ui.control.CancelDialogClickListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Group.GroupAddOrEditActivity

/**
 * action 0 closes the screen and 1 saves. Any other value throws NullPointerException.
 */
class GroupEditClickListener(val action: Int, val activity: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> (activity as GroupAddOrEditActivity).finish()
            1 -> {
                // The empty check uses the trimmed name, while the 24-character limit below
                // measures the untrimmed text.
                if (TextUtils.isEmpty((activity as GroupAddOrEditActivity).ui.groupNameEditTv.text.toString().trim())) {
                    (activity as GroupAddOrEditActivity).ui.groupTipTv.visibility = View.VISIBLE
                    (activity as GroupAddOrEditActivity).ui.groupTipTv.text = (activity as GroupAddOrEditActivity).getString(R.string.tip_please_input_name)
                    return
                } else if ((activity as GroupAddOrEditActivity).ui.groupNameEditTv.text.toString().length > 24) {
                    (activity as GroupAddOrEditActivity).ui.groupTipTv.visibility = View.VISIBLE
                    (activity as GroupAddOrEditActivity).ui.groupTipTv.text = (activity as GroupAddOrEditActivity).getString(R.string.input_valid_account_prompt)
                    return
                }
                // Uniqueness is checked only when the name has changed. matchesName returning
                // false for the gateway is shown as a duplicate name.
                if ((activity as GroupAddOrEditActivity).isGroupNameChanged() && !(activity as GroupAddOrEditActivity).settings.deviceStore.matchesName((activity as GroupAddOrEditActivity).gateway, activity.ui.groupNameEditTv.text.toString().trim())) {
                    (activity as GroupAddOrEditActivity).ui.groupTipTv.visibility = View.VISIBLE
                    (activity as GroupAddOrEditActivity).ui.groupTipTv.text = (activity as GroupAddOrEditActivity).getString(R.string.tip_name_duplicate)
                    return
                }
                // A group needs at least one selected device, so an empty selection stops here
                // with a dialog.
                if ((activity as GroupAddOrEditActivity).selectedDevices.isEmpty()) {
                    (activity as GroupAddOrEditActivity).showContentDialog((activity as GroupAddOrEditActivity).getString(R.string.groupMustContainOneDevice))
                    return
                }
                // In groupMode 1, isLocked on the gateway blocks the save with the group-limit
                // dialog.
                if ((activity as GroupAddOrEditActivity).groupMode == 1 && (activity as GroupAddOrEditActivity).settings.deviceStore.isLocked((activity as GroupAddOrEditActivity).gateway)) {
                    (activity as GroupAddOrEditActivity).showContentDialog((activity as GroupAddOrEditActivity).getString(R.string.groupReachMaxLimit))
                    return
                }
                (activity as GroupAddOrEditActivity).operationList.clear()
                // The leading entry's operation type depends on the edit mode
                if ((activity as GroupAddOrEditActivity).groupMode == 1) {
                    val info = DeviceInfo()
                    info.setOperationType(3)
                    (activity as GroupAddOrEditActivity).operationList.add(info)
                } else {
                    val info = DeviceInfo()
                    info.setOperationType(5)
                    (activity as GroupAddOrEditActivity).operationList.add(info)
                }
                // Devices are compared by deviceInfoIndex rather than by object identity. For
                // example, originals {1,2} and selection {2,3} queue device 3 with type 1 and
                // device 1 with type 2, while device 2 is left out.
                val originalIndices = HashSet<Int>()
                val selected_indices = HashSet<Int>()
                for (deviceInfo in (activity as GroupAddOrEditActivity).originalDevices) {
                    originalIndices.add(deviceInfo.deviceInfoIndex)
                }
                for (info in (activity as GroupAddOrEditActivity).selectedDevices) {
                    selected_indices.add(info.deviceInfoIndex)
                    if (!originalIndices.contains(info.deviceInfoIndex)) {
                        // The selected DeviceInfo object itself gets the operation type and is
                        // queued.
                        info.setOperationType(1)
                        (activity as GroupAddOrEditActivity).operationList.add(info)
                    }
                }

                for (deviceIndex in (activity as GroupAddOrEditActivity).originalDevices) {
                    if (!selected_indices.contains(deviceIndex.deviceInfoIndex)) {
                        deviceIndex.setOperationType(2)
                        (activity as GroupAddOrEditActivity).operationList.add(deviceIndex)
                    }
                }
                // A size above 1 means at least one add or remove was queued, so the closing type
                // 4 entry is appended only in that case.
                if ((activity as GroupAddOrEditActivity).operationList.size > 1) {
                    val info = DeviceInfo()
                    info.setOperationType(4)
                    (activity as GroupAddOrEditActivity).operationList.add(info)
                }
                // When only the leading entry is queued and the name is unchanged, there is
                // nothing to send, so the screen closes without a dialog. A rename alone still
                // goes on with a list of size 1.
                if ((activity as GroupAddOrEditActivity).operationList.size == 1 && !(activity as GroupAddOrEditActivity).isGroupNameChanged()) {
                    (activity as GroupAddOrEditActivity).finish()
                    return
                }
                if ((activity as GroupAddOrEditActivity).groupMode == 1) {
                    // An address whose first two bytes are both 0 is replaced with a free address
                    // from routeResolver for the gateway before applyPayload receives it.
                    if ((activity as GroupAddOrEditActivity).editedGroup.deviceAddress[0].toInt() == 0 && (activity as GroupAddOrEditActivity).editedGroup.deviceAddress[1].toInt() == 0) {
                        (activity as GroupAddOrEditActivity).editedGroup.deviceAddress = (activity as GroupAddOrEditActivity).settings.routeResolver.getFreeDeviceAddress((activity as GroupAddOrEditActivity).gateway)
                    }
                    (activity as GroupAddOrEditActivity).editedGroup.setSelectedGroupType((activity as GroupAddOrEditActivity).groupType)
                    (activity as GroupAddOrEditActivity).settings.deviceFinder.applyPayload((activity as GroupAddOrEditActivity).gateway, (activity as GroupAddOrEditActivity).editedGroup.deviceAddress)
                }
                (activity as GroupAddOrEditActivity).groupKind = (activity as GroupAddOrEditActivity).settings.deviceFinder.computeMask((activity as GroupAddOrEditActivity).selectedDevices)
                (activity as GroupAddOrEditActivity).operationTracker = (activity as GroupAddOrEditActivity).OperationTracker()
                val title: String = if ((activity as GroupAddOrEditActivity).groupMode == 1) (activity as GroupAddOrEditActivity).getString(R.string.tip_modify_group) else (activity as GroupAddOrEditActivity).getString(R.string.tip_modify_scene)
                // max is the number of queued operations and becomes the progress bar maximum, for
                // example 4 for leading, one add, one remove and closing.
                val max = (activity as GroupAddOrEditActivity).operationList.size
                // The dialog, title, message, progress bar and cancel button are all assigned to
                // the tracker before submitGroupEdit is called.
                val tracker = (activity as GroupAddOrEditActivity).operationTracker!!
                val view_1 = activity.inflateLayout(R.layout.dialog_group_edit)
                val dialog_1 = activity.createCenterDialog(view_1)
                tracker.dialog = dialog_1
                tracker.titleTv = view_1.findViewById(R.id.dialogGroupEditTitle)
                tracker.messageTv = view_1.findViewById(R.id.dialogGroupEditProgressTv)
                tracker.progressBar = view_1.findViewById(R.id.dialogGroupEditProgressBar)
                tracker.dialogCancel = view_1.findViewById(R.id.dialogGroupEditCancel)
                tracker.titleTv!!.text = title
                tracker.progressBar!!.progress = 0
                tracker.progressBar!!.max = max
                tracker.dialogCancel!!.setOnClickListener(
                    CancelDialogClickListener(dialog_1)
                )
                tracker.submitGroupEdit()
                // These two calls stop back presses and outside taps from closing the dialog,
                // leaving the cancel button's listener as the way out.
                dialog_1.setCancelable(false)
                dialog_1.setCanceledOnTouchOutside(false)
            }
            else -> throw NullPointerException()
        }
    }
}
