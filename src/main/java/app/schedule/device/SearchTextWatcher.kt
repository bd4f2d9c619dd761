/*
 * Filters the activity's devices by the search text after each edit, then tells the adapter to
 * redraw using the trimmed text as its key. Only afterTextChanged does work; the other two
 * callbacks are empty.
 */
package app.schedule.device

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.soldavel.lms.activity.Schedule.ScheduleSelectDeviceActivity

class SearchTextWatcher internal constructor(val activity: ScheduleSelectDeviceActivity) : TextWatcher {
    override fun beforeTextChanged(
        charSequence: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun afterTextChanged(editable: Editable?) {
        // The empty check uses the raw text, but matching uses the trimmed text and is
        // case-sensitive. Typing three spaces trims to an empty string, which every deviceName
        // contains, so every device matches.
        if (!TextUtils.isEmpty(editable.toString())) {
            val charSequence = editable.toString().trim()
            this.activity.devicesSnapshot.clear()
            for (deviceInfo in this.activity.devices) {
                if (deviceInfo.deviceName.contains(charSequence)) {
                    this.activity.devicesSnapshot.add(deviceInfo)
                }
            }
        } else {
            this.activity.devicesSnapshot.clear()
        }
        val devicesSnapshot = this.activity.devicesSnapshot
        val charSequence2 = editable.toString().trim()
        // An empty snapshot sets showingAllDevices and leaves areaDevices untouched. Otherwise
        // areaDevices is replaced by the matches.
        if (devicesSnapshot.isEmpty()) {
            this.activity.showingAllDevices = true
        } else {
            this.activity.showingAllDevices = false
            this.activity.areaDevices.clear()
            this.activity.areaDevices.addAll(devicesSnapshot)
        }
        this.activity.adapter.key = charSequence2
        this.activity.adapter.notifyDataSetChanged()
    }

    override fun onTextChanged(
        charSequence: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
    }
}
