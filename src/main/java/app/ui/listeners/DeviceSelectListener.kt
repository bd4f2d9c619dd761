/*
 * When a device is chosen in the search results, onGroup opens DeviceEditActivity from that
 * results activity and passes the chosen DeviceInfo under the "Device" extra key.
 */
package app.ui.listeners

import android.content.Intent
import app.gateway.DeviceInfo
import app.listener.GroupListener
import com.soldavel.lms.activity.Device.DeviceEditActivity
import com.soldavel.lms.activity.Device.SearchDevicesResultActivity

/**
 * 當選中某一裝置時，跳到編輯頁面
 */
class DeviceSelectListener(
    private val activity: SearchDevicesResultActivity
) : GroupListener {
    override fun onGroup(device: DeviceInfo) {
        val intent = Intent(activity, DeviceEditActivity::class.java)
        intent.putExtra("Device", device)
        activity.startActivity(intent)
    }
}
