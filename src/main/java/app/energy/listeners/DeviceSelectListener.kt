/*
 * Opens the energy consumption screen for a single device chosen from the device list, passing the
 * DeviceInfo under the "Device" extra. putExtra only accepts it because DeviceInfo is Serializable
 * or Parcelable.
 */
package app.energy.listeners

import android.content.Intent
import app.gateway.DeviceInfo
import app.listener.GroupListener
import com.soldavel.lms.activity.Energy.EnergyConsumeActivity
import com.soldavel.lms.activity.Energy.EnergyDeviceListActivity

//选择指定设备
class DeviceSelectListener(private val activity: EnergyDeviceListActivity) :
    GroupListener {
    override fun onGroup(device: DeviceInfo) {
        val intent = Intent(activity, EnergyConsumeActivity::class.java)
        intent.putExtra("Device", device)
        activity.startActivity(intent)
    }
}
