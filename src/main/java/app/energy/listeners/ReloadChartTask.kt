/*
 * A delayed job that reloads the yearly chart for the activity's current year, either across all
 * devices or for the selected device alone.
 */
package app.energy.listeners

import com.soldavel.lms.activity.Energy.EnergyConsumeActivity

//重新加载图表
class ReloadChartTask(private val activity: EnergyConsumeActivity) : Runnable {

    override fun run() {
        if (activity.allDevice) {
            activity.settings.toPercent(activity.currentYear)
        } else {
            activity.settings.levelMapper.setScale(activity.device, activity.currentYear)
        }
    }
}
