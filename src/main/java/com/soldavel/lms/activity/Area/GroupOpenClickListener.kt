/*
 * Opens the member list of a group row, with the tapped DeviceInfo as the "Device" extra; taps on
 * non-group rows do nothing.
 */
package com.soldavel.lms.activity.Area

import android.content.Intent
import android.view.View
import app.gateway.DeviceInfo
import com.soldavel.lms.activity.Group.GroupDevicesListActivity

/**
 * A tap on a group's picture opens the list of its members.
 */
class GroupOpenClickListener(
    private val adapter: AreaDeviceListActivity.DeviceAdapter,
    private val device: DeviceInfo
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (device.isGroup) {
            val intent = Intent(adapter.activity, GroupDevicesListActivity::class.java)
            // This putExtra overload compiles only if DeviceInfo is Serializable or Parcelable.
            intent.putExtra("Device", device)
            adapter.activity.startActivity(intent)
        }
    }
}
