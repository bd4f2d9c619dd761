/*
 * Any click on the bound view finishes the SelectSearchModeActivity it was built with.
 */
package app.ui.listeners

import android.view.View
import com.soldavel.lms.activity.Device.SelectSearchModeActivity

/**
 * 關閉模式選擇頁
 */
class SearchModeCloseListener(
    private val activity: SelectSearchModeActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
