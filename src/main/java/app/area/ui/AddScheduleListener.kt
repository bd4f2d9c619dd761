/*
 * Handles a tap on the add-schedule control: when host.manager.deviceStore is empty it shows the
 * timerReachMaxLimit string as a toast, otherwise it opens ScheduleAddOrEditActivity with extra
 * "Type" set to 1.
 */
package app.area.ui

import android.content.Intent
import android.view.View
import com.soldavel.lms.R
import com.soldavel.lms.activity.Schedule.ScheduleAddOrEditActivity

class AddScheduleListener(private val host: ScheduleListFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (host.manager.deviceStore.isEmpty()) {
            val msg = host.getString(R.string.timerReachMaxLimit)
            host.showToast(msg)
        } else {
            val intent = Intent(host.baseActivity, ScheduleAddOrEditActivity::class.java)
            intent.putExtra("Type", 1)
            host.startActivity(intent)
        }
    }
}
