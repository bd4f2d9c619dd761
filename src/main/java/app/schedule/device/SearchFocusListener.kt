/*
 * Enters search mode when the input gains focus by hiding selectLayout and showing the search icon
 * and cancel button. Losing focus changes nothing, so SearchCancelListener restores the layout.
 */
package app.schedule.device

import android.view.View
import com.soldavel.lms.activity.Schedule.ScheduleSelectDeviceActivity

class SearchFocusListener internal constructor(val activity: ScheduleSelectDeviceActivity) :
    View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            this.activity.ui.selectLayout.visibility = View.GONE
            this.activity.ui.searchIcon.visibility = View.VISIBLE
            this.activity.ui.searchCancel.visibility = View.VISIBLE
        }
    }
}
