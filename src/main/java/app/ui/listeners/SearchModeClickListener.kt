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
        // Mode codes are frameOne (ZigBee) 0, frameTwo (DALI 1) 1 and frameThree (DALI 2) 2. Any
        // other view adds no mode extra, but the gateway is still passed and the page still opens.
        when (id) {
            activity.ui.frameOne.id ->
                intent.putExtra("SearchDeviceMode", 0)

            activity.ui.frameTwo.id ->
                intent.putExtra("SearchDeviceMode", 1)

            activity.ui.frameThree.id ->
                intent.putExtra("SearchDeviceMode", 2)
        }
        intent.putExtra("Gateway", activity.gateway)
        activity.startActivity(intent)
    }
}
