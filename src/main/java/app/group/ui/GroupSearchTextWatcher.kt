/*
 * Filters the displayed devices of GroupSelectDevicesActivity by name as the search text changes,
 * then refreshes the adapter. Matches are collected in extraDevices. The adapter shows those
 * matches, or the full displayedDevices list when there are none, and always receives the trimmed
 * key.
 */
package app.group.ui

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import app.util.ByteUtils
import com.soldavel.lms.activity.Group.GroupSelectDevicesActivity

class GroupSearchTextWatcher(private val activity: GroupSelectDevicesActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // not used
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // not used
    }

    override fun afterTextChanged(s: Editable?) {
        // check text is not empty
        if (!TextUtils.isEmpty(s.toString())) {
            // clear data source
            activity.extraDevices.clear()
            val key = s.toString().trim()
            // search suitable data
            for (deviceInfo in activity.displayedDevices) {
                val value = ByteUtils.bytesToString(deviceInfo.deviceName)
                // Case-sensitive substring match on the decoded name: "Lamp" matches "Desk Lamp"
                // but not "desk lamp".
                if (value.contains(key, ignoreCase = false)) {
                    activity.extraDevices.add(deviceInfo)
                }
            }
        } else {
            activity.extraDevices.clear()
        }
        // change data
        val devices = activity.extraDevices
        val key: String = s.toString().trim()
        // No hits fall back to the full list, so a search that finds nothing looks the same as an
        // empty search.
        if (devices.isEmpty()) {
            activity.adapter.devices = activity.displayedDevices
        } else {
            activity.adapter.devices = devices
        }
        activity.adapter.key = key
        activity.adapter.notifyDataSetChanged()
    }
}
