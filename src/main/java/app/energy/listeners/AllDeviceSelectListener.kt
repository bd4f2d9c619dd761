/*
 * Opens the energy consumption screen covering every device when the all-devices entry in the
 * device list is clicked. The request is marked with the "AllDevice" intent extra.
 */
package app.energy.listeners

import android.content.Intent
import app.list.adapter.DeviceAdapter.OnAllDeviceClickListener
import com.soldavel.lms.activity.Energy.EnergyConsumeActivity
import com.soldavel.lms.activity.Energy.EnergyDeviceListActivity

//选择查看所有设备
class AllDeviceSelectListener(private val activity: EnergyDeviceListActivity) :
    OnAllDeviceClickListener {

    override fun onClick() {
        val intent = Intent(activity, EnergyConsumeActivity::class.java)
        intent.putExtra("AllDevice", "AllDevice")
        activity.startActivity(intent)
    }
}
