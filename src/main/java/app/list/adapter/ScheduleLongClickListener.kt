/*
 * Reports a long press on a schedule row to the adapter's onLongClickListener.
 */
package app.list.adapter

import android.view.View
import app.device.model.Schedule
import app.scene.holder.ScheduleViewHolder

/**
 * 定时器长按
 */
internal class ScheduleLongClickListener(
    private val adapter: ScheduleAdapter,
    viewHolder: ScheduleViewHolder,
    private val schedule: Schedule

) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        adapter.onLongClickListener.onLongClick(schedule)
        // Returning true consumes the long press, so no click follows.
        return true
    }
}
