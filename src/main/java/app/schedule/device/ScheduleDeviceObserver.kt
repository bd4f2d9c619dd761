/*
 * Refreshes the device selection screen when loading completes: it shows the empty-data tip only
 * when displayedItems is empty, updates the selected count and redraws the list.
 */
package app.schedule.device

import android.view.View
import com.soldavel.lms.activity.Schedule.ScheduleSelectDeviceActivity
import io.reactivex.rxjava3.observers.DisposableObserver

class ScheduleDeviceObserver(private val activity: ScheduleSelectDeviceActivity) : DisposableObserver<String>() {

    /**
     * On error nothing runs, so the screen keeps its previous state.
     */
    override fun onError(e: Throwable) {}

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
