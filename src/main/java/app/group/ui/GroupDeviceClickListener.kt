/*
 * Handles a tap on a device entry in the group list. If its gateway is remote and online, only a
 * message saying it cannot be modified is shown. Otherwise GroupAddOrEditActivity opens with
 * "Type" 0 and the device under "Group".
 */
package app.group.ui

import android.content.Intent
import app.gateway.DeviceInfo
import app.listener.GroupListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Group.GroupAddOrEditActivity
import com.soldavel.lms.activity.Group.GroupListActivity

class GroupDeviceClickListener(private val activity: GroupListActivity) : GroupListener {
    override fun onGroup(device: DeviceInfo) {
        if (device.isGatewayRemoteOnline) {
            val content = activity.getString(R.string.canNotModifyDeviceInRemoteMode)
            activity.showContentDialog(content)
        } else {
            val intent = Intent(activity, GroupAddOrEditActivity::class.java)
            intent.putExtra("Type", 0)
            intent.putExtra("Group", device)
            activity.startActivity(intent)
        }
    }
}
