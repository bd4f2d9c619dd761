/*
 * Handles a device picked from the list. If isGatewayRemoteOnline is true, it shows only a
 * message; otherwise it opens DeviceEditActivity with the device as the "Device" extra.
 */
package app.ui.listeners

import android.content.Intent
import app.gateway.DeviceInfo
import app.listener.GroupListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Device.DeviceEditActivity
import com.soldavel.lms.activity.Device.DeviceListActivity

class DeviceItemClickListener(private val activity: DeviceListActivity) : GroupListener {

    override fun onGroup(device: DeviceInfo) {

        if (device.isGatewayRemoteOnline())
            activity.showContentDialog(activity.getString(R.string.canNotModifyDeviceInRemoteMode))
        else{
            Intent(activity,DeviceEditActivity::class.java).let {
                // This putExtra overload needs DeviceInfo to be Serializable or Parcelable.
                it.putExtra("Device",device)
                activity.startActivity(it)
            }
        }
    }
}
