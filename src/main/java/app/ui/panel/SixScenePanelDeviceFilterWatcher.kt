/*
 * Filters the device picker as the search text changes: matching devices go into the activity's
 * pendingDevices, and the adapter is pointed at that list. Names are stored as bytes and decoded
 * with ByteUtils before a case-sensitive substring match. An empty box restores the full devices
 * list.
 */
package app.ui.panel

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import app.util.ByteUtils
import com.soldavel.lms.activity.Bind.SixScenePanelSelectDeviceActivity

class SixScenePanelDeviceFilterWatcher(private val activity: SixScenePanelSelectDeviceActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // Emptiness is tested before trimming, so whitespace-only input takes this branch, trims
        // to an empty string, and matches every name.
        if (!TextUtils.isEmpty(s.toString())) {
            val input = s.toString().trim()
            // The list is cleared in place rather than replaced, so after an earlier pass the
            // adapter's list is this same object.
            activity.pendingDevices.clear()
            val deviceIterator = activity.devices.iterator()
            while (deviceIterator.hasNext()) {
                val deviceInfo = deviceIterator.next()
                val name = ByteUtils.bytesToString(deviceInfo.deviceName)
                if (name.contains(input)) {
                    activity.pendingDevices.add(deviceInfo)
                }
            }
        } else {
            activity.pendingDevices.clear()
            activity.pendingDevices.addAll(activity.devices)
        }
        val pendingDevices = activity.pendingDevices
        val keyword = s.toString().trim()
        // An empty result only refreshes the adapter, which may already hold this list
        if (pendingDevices.isEmpty()) {
            activity.adapter.notifyDataSetChanged()
            return
        }
        val adapter = activity.adapter
        adapter.devices = pendingDevices
        adapter.key = keyword
        adapter.notifyDataSetChanged()
    }
}
