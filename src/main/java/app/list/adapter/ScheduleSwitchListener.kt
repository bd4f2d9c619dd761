/*
 * Passes a schedule switch change, with its new state, to the adapter's
 * scheduleSwitchChangeListener.
 */
package app.list.adapter

import app.device.model.Schedule
import app.scene.holder.ScheduleViewHolder
import com.soldavel.lms.view.FixIOSSwitch

internal class ScheduleSwitchListener(private val adapter: ScheduleAdapter, viewHolder: ScheduleViewHolder, private val schedule: Schedule) : FixIOSSwitch.OnCheckChangeListener {
    override fun onCheckChanged(b: Boolean, hasCallBack: Boolean) {
        // Changes reported with hasCallBack false are dropped and never reach the callback.
        if (hasCallBack) {
            adapter.scheduleSwitchChangeListener.onSwitchChanged(schedule, b)
        }
    }
}
