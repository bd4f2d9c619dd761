/*
 * Clicking the bound view finishes the SearchDevicesResultActivity passed in, closing the results
 * page with no other work.
 */
package app.ui.listeners

import android.view.View
import com.soldavel.lms.activity.Device.SearchDevicesResultActivity

/**
 * 關閉結果頁面
 */
class SearchResultCloseListener(
    private val activity: SearchDevicesResultActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
