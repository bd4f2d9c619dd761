package app.schedule.device

import android.view.View
import com.soldavel.lms.activity.Schedule.ScheduleSelectDeviceActivity
import m1.a.a.g.a

class ScheduleDeviceObserver(private val activity: ScheduleSelectDeviceActivity) : a<String>() {

    override fun onError(e: Throwable?) {}

    /**
     * The empty tip shows only when displayedItems is empty. After that the selected count and the
     * list are refreshed.
     */
    override fun onComplete() {
        val ui = activity.ui
        if (activity.displayedItems.isEmpty()) {
            ui.notDataTipLayout.setVisibility(View.VISIBLE)
        } else {
            ui.notDataTipLayout.setVisibility(View.GONE)
        }
        activity.updateSelectedCount()
        activity.adapter.notifyDataSetChanged()
    }

    override fun onNext(value: String) {
    }
}
