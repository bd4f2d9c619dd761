package app.gateway.ui

import android.text.Editable
import android.text.TextWatcher
import app.util.ByteUtils
import com.soldavel.lms.activity.Gateway.SelectGatewayActivity

/**
 * Filters the select-gateway list by name as the search text changes; an empty text shows every
 * gateway again. The matched part of each name is highlighted by the adapter.
 */
class SearchTextWatcher(private val activity: SelectGatewayActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(editable: Editable?) {
        val key = editable.toString().trim()
        activity.filterList.clear()
        for (gateway in activity.displayedList) {
            if (ByteUtils.bytesToString(gateway.gatewayName).contains(key)) {
                activity.filterList.add(gateway)
            }
        }
        activity.gatewayList.clear()
        activity.gatewayList.addAll(if (key.isEmpty()) activity.displayedList else activity.filterList)
        activity.adapter.key = key
        activity.adapter.notifyDataSetChanged()
    }
}
