/*
 * Filters the device list on the select-device screen as the user types into the name field. Each
 * edit rebuilds the activity's pendingDevices from displayedDevices. It then points the activity's
 * adapter at either that filtered list or the full list, sets the adapter's key to the trimmed
 * text and refreshes the adapter.
 */
package app.area.listeners

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import app.util.ByteUtils
import com.soldavel.lms.activity.Area.AreaSelectDeviceActivity

class AreaNameTextWatcher(private val activity: AreaSelectDeviceActivity) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {

        val text = editable.toString()
        val key: String
        if (!TextUtils.isEmpty(text)) {
            // A whitespace-only entry trims to an empty key, which every name contains, so all
            // devices match.
            key = text.trim()
            activity.pendingDevices.clear()
            for (dev in activity.displayedDevices) {
                val dname = ByteUtils.bytesToString(dev.deviceName)
                // Matching is case-sensitive: the key "Hall" matches "Hall 2" but not "hall 2".
                if (dname.contains(key)) {
                    activity.pendingDevices.add(dev)
                }
            }
        } else {
            activity.pendingDevices.clear()
            key = ""
        }
        // Without any match the full device list is shown
        activity.adapter.devices = (if (activity.pendingDevices.isEmpty()) activity.displayedDevices else activity.pendingDevices)
        activity.adapter.key = key
        activity.adapter.notifyDataSetChanged()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
