/*
 * Forwards each schedule row's switch change to host.manager.setPinned, passing the schedule and
 * the new switch state unchanged.
 */
package app.area.ui

import app.device.model.Schedule
import app.list.adapter.ScheduleAdapter

class ScheduleSwitchListener(private val host: ScheduleListFragment) : ScheduleAdapter.OnScheduleSwitchChangeListener {
    override fun onSwitchChanged(schedule: Schedule, switchState: Boolean) {
        host.manager.setPinned(schedule, switchState)
    }
}
