/*
 * Filters the bind selection list as the user types. After each text change it rebuilds the
 * activity's filteredDevices from devices and pushes the result to the adapter. A non-empty query
 * keeps devices whose decoded name contains the trimmed text, and an empty query restores every
 * device.
 */
package app.ui.panel

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.soldavel.lms.activity.Bind.BindSelectDeviceActivity
import app.util.ByteUtils

class DeviceSearchWatcher(private val activity: BindSelectDeviceActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // The emptiness test uses the untrimmed text. A query of only spaces trims to an empty
        // string, which every name contains, so all devices match.
        if (!TextUtils.isEmpty(s.toString())) {
            val text = s.toString().trim()
            activity.filteredDevices.clear()
            for (device in activity.devices) {
                val deviceName = ByteUtils.bytesToString(device.deviceName)
                if (deviceName.contains(text)) {
                    activity.filteredDevices.add(device)
                }
            }
        } else {
            activity.filteredDevices.clear()
            activity.filteredDevices.addAll(activity.devices)
        }
        val filteredDevice = activity.filteredDevices
        val key = s.toString().trim()
        activity.apply {
            // With no matches, the adapter keeps its previous search key and shows the empty list.
            if (!filteredDevice.isEmpty()) {
                adapter.list = filteredDevice
                adapter.key = key
                adapter.notifyDataSetChanged()
            } else {
                adapter.list = filteredDevice
                adapter.notifyDataSetChanged()
            }
        }

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
