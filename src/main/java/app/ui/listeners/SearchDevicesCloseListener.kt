/*
 * Clicking the bound view only finishes the SearchDevicesActivity given at construction, closing
 * the search page.
 */
package app.ui.listeners

import android.view.View
import com.soldavel.lms.activity.Device.SearchDevicesActivity

/**
 * 關閉整個搜索 Activity 的監聽器
 */
class SearchDevicesCloseListener(
    private val activity: SearchDevicesActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
