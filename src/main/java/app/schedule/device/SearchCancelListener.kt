/*
 * Leaves search mode on click. It hides the search icon and cancel button, shows selectLayout
 * again and empties the input, undoing what SearchFocusListener shows.
 */
package app.schedule.device

import android.view.View
import com.soldavel.lms.activity.Schedule.ScheduleSelectDeviceActivity

class SearchCancelListener internal constructor(val activity: ScheduleSelectDeviceActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        this.activity.ui.searchIcon.visibility = View.GONE
        this.activity.ui.searchCancel.visibility = View.GONE
        this.activity.ui.selectLayout.visibility = View.VISIBLE
        this.activity.ui.searchInput.setText("")
    }
}
