/*
 * Opens the bind screen that fits a device's type each time a device state is reported to this
 * listener. Type 19 opens the six-scene panel screen, and types 9, 11 and 14 open the touch panel
 * screen. Types 8 and 10 and every other type open the device selection screen. Each intent
 * carries the device under the extra key "BindDevice".
 */
package app.ui.panel

import android.content.Intent
import com.soldavel.lms.activity.Bind.BindListActivity
import com.soldavel.lms.activity.Bind.BindSelectDeviceActivity
import com.soldavel.lms.activity.Bind.SixScenePanelBindActivity
import com.soldavel.lms.activity.Bind.TouchPanelBindActivity
import app.device.model.DeviceInfo as BindDevice
import app.listener.DeviceStateListener

class BindNavigator(private val activity: BindListActivity) : DeviceStateListener {

    override fun onDeviceState(bindDevice: BindDevice) {
        when (bindDevice.deviceType) {
            19 -> {
                val intent = Intent(activity, SixScenePanelBindActivity::class.java)
                intent.putExtra("BindDevice", bindDevice)
                activity.startActivity(intent)
            }
            8, 10 -> {
                val intent = Intent(activity, BindSelectDeviceActivity::class.java)
                intent.putExtra("BindDevice", bindDevice)
                activity.startActivity(intent)
            }

            9, 11, 14 -> {
                val intent = Intent(activity, TouchPanelBindActivity::class.java)
                intent.putExtra("BindDevice", bindDevice)
                activity.startActivity(intent)
            }
            else -> {
                // Unlisted types land on the same selection screen as types 8 and 10, so changing
                // that screen affects both branches.
                val intent = Intent(activity, BindSelectDeviceActivity::class.java)
                intent.putExtra("BindDevice", bindDevice)
                activity.startActivity(intent)
            }
        }
    }

}
