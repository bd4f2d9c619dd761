/*
 * Starts or stops a device scan, ignoring clicks that come within periodMillis of the last counted
 * one. Starting sets the countdown, creates a CountdownTask, sends setGroupRange and disables the
 * button. Stopping cancels the radar, the task and the timer, clears searching, sends
 * setGroupValue, opens the results page and finishes this activity.
 */
package app.ui.listeners

import android.content.Intent
import android.view.View
import com.soldavel.lms.activity.Device.SearchDevicesActivity
import com.soldavel.lms.activity.Device.SearchDevicesResultActivity

/**
 *  掃描／停止 按鈕點擊監聽器
 */
class SearchToggleListener(
    private val activity: SearchDevicesActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - activity.lastUpdate > activity.periodMillis) {
            activity.lastUpdate = System.currentTimeMillis()

            if (!activity.searching) {
                // 開始掃描
                activity.ui.searchDeviceTv.text = activity.getString(2131820654)
                // Any searchMode other than 0 uses highThreshold. Mode 0 uses lowThreshold, and
                // that countdown is also sent with setGroupRange.
                activity.countdown = if (activity.searchMode != 0) activity.highThreshold else activity.lowThreshold

                activity.timerTask = activity.CountdownTask()

                activity.settings.deviceStore.setGroupRange(
                    activity.gateway, activity.countdown, activity.searchMode
                )

                // The button is made unclickable and dimmed to half opacity, so it can't be
                // pressed again while the scan runs.
                activity.ui.searchDeviceTv.isClickable = false
                activity.ui.searchDeviceTv.isEnabled = false
                activity.ui.searchDeviceTv.alpha = 0.5f
            } else {
                // 停止掃描
                activity.ui.radarView.stopScan()
                // The task and timer are nulled after cancelling, so the safe calls skip them if
                // stopping runs again.
                activity.timerTask?.cancel()
                activity.timerTask = null
                activity.timer?.cancel()
                activity.timer = null
                activity.searching = false

                activity.settings.deviceStore.setGroupValue(
                    activity.gateway, activity.searchMode
                )

                activity.startActivity(
                    Intent(activity, SearchDevicesResultActivity::class.java)
                )
                activity.finish()
            }
        }
    }

}
