/*
 * Handles a long press on a schedule row by opening an option dialog titled with the schedule's
 * name, whose callbacks route to the next screen. onDismiss opens ScheduleDetailActivity with the
 * schedule under "Timer", and onConfirm opens ScheduleAddOrEditActivity with "Type" 0 and the same
 * schedule. onShow handles the delete request, asking for a second confirmation through a message
 * dialog unless the gateway is remote-online.
 */
package app.area.ui

import android.content.Intent
import app.device.model.Schedule
import app.list.adapter.ScheduleAdapter
import app.ui.control.ChannelListener
import app.ui.control.LightCallback
import com.soldavel.lms.R
import com.soldavel.lms.activity.Schedule.ScheduleAddOrEditActivity
import com.soldavel.lms.activity.Schedule.ScheduleDetailActivity

class ScheduleClickListener(private val host: ScheduleListFragment) : ScheduleAdapter.OnScheduleLongClickListener {

    override fun onLongClick(schedule: Schedule) {
        host.showOptionDialog(schedule.scheduleName, object : LightCallback() {
            override fun onDismiss() {
                val intent = Intent(host.baseActivity, ScheduleDetailActivity::class.java)
                intent.putExtra("Timer", schedule)
                host.startActivity(intent)
            }

            override fun onConfirm() {
                val intent = Intent(host.baseActivity, ScheduleAddOrEditActivity::class.java)
                // Type 0 is sent together with the existing schedule, while the add control in
                // AddScheduleListener sends Type 1 and no schedule.
                intent.putExtra("Type", 0)
                intent.putExtra("Timer", schedule)
                host.startActivity(intent)
            }

            override fun onShow() {
                // While the gateway is remote-online, deletion is refused with a toast. Otherwise
                // the schedule is removed only from the dialog's onConfirm.
                if (schedule.isGatewayRemoteOnline) {
                    val msg = host.getString(R.string.canNotModifyDeviceInRemoteMode)
                    host.showToast(msg)
                } else {
                    val msg = host.getString(R.string.areYouSureToDeleteTimer)
                    val listener = object : ChannelListener() {
                        override fun onConfirm() {
                            host.manager.isPinned(schedule)
                        }
                    }
                    host.baseActivity.showMessageDialog(msg, true, listener)
                }
            }
        })
    }
}
