package app.ui.listeners

import android.content.Intent
import android.view.View
import com.soldavel.lms.activity.Device.SearchDevicesActivity
import com.soldavel.lms.activity.Device.SelectSearchModeActivity

/**
 * 選擇不同模式時，跳出搜索掃描畫面
 */
class SearchModeClickListener(
    private val activity: SelectSearchModeActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(activity, SearchDevicesActivity::class.java)
        val id = v.id
        // Mode codes are searchZigBeeLayout 0, searchDali1Layout 1 and searchDali2Layout 2. Any
        // other view adds no mode extra, but the gateway is still passed and the page still opens.
        when (id) {
            activity.ui.searchZigBeeLayout.id ->
                intent.putExtra("SearchDeviceMode", 0)

            activity.ui.searchDali1Layout.id ->
                intent.putExtra("SearchDeviceMode", 1)

            activity.ui.searchDali2Layout.id ->
                intent.putExtra("SearchDeviceMode", 2)
        }
        intent.putExtra("Gateway", activity.gateway)
        activity.startActivity(intent)
    }
}
