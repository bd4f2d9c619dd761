/*
 * Filters allDevices by name as the search text changes. Matches are loaded into areaDevices, and
 * the activity switches between root level and result view before the adapter redraws with the
 * trimmed key.
 */
package app.account.listener

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.soldavel.lms.activity.Account.AccountSelectDeviceActivity

class DeviceSearchWatcher(private val activity: AccountSelectDeviceActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // 监听设备搜索输入变化
        if (!TextUtils.isEmpty(s.toString())) {
            activity.cachedDevices.clear()
            for (device in activity.allDevices) {
                // Matching is case-sensitive on the trimmed text, so a query of only spaces
                // matches every device.
                if (device.deviceName.contains(s.toString().trim())) {
                    activity.cachedDevices.add(device)
                }
            }
        } else {
            // Empty text clears the cache, which sends the screen back to root level below.
            activity.cachedDevices.clear()
        }
        // No matches also return to root level. areaDevices then keeps its previous contents,
        // since it is replaced only when something matched.
        if (activity.cachedDevices.isEmpty()) {
            activity.isRootLevel = true
        } else {
            activity.isRootLevel = false
            activity.areaDevices.clear()
            activity.areaDevices.addAll(activity.cachedDevices)

        }
        activity.adapter.key = s.toString().trim()
        activity.adapter.notifyDataSetChanged()
    }
}
