/*
 * Narrows the touch panel picker's candidateDevices to devices whose name, decoded from bytes with
 * ByteUtils, contains the trimmed search text. An empty box refills the list with all devices. The
 * adapter then takes the list and keyword unless nothing matched.
 */
package app.ui.panel

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import app.util.ByteUtils
import com.soldavel.lms.activity.Bind.TouchPanelSelectDeviceActivity

class TouchPanelDeviceFilterWatcher(private val activity: TouchPanelSelectDeviceActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        if (!TextUtils.isEmpty(s.toString())) {
            val input = s.toString().trim()
            // The list is emptied before the scan, so it holds only this pass's matches even when
            // the adapter already shows it.
            activity.candidateDevices.clear()
            val deviceIterator = activity.devices.iterator()
            while (deviceIterator.hasNext()) {
                val deviceInfo = deviceIterator.next()
                val name = ByteUtils.bytesToString(deviceInfo.deviceName)
                // The match is case-sensitive: a device named "Lamp" matches "am" but not "AM".
                if (name.contains(input)) {
                    activity.candidateDevices.add(deviceInfo)
                }
            }
        } else {
            activity.candidateDevices.clear()
            activity.candidateDevices.addAll(activity.devices)
        }
        val candidateDevices = activity.candidateDevices
        val keyword = s.toString().trim()
        // An empty result keeps the previous keyword; the adapter is still told the list changed
        if (candidateDevices.isEmpty()) {
            activity.adapter.notifyDataSetChanged()
            return
        }
        val adapter = activity.adapter
        adapter.devices = candidateDevices
        adapter.key = keyword
        adapter.notifyDataSetChanged()
    }
}
