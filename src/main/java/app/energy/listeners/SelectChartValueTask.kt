/*
 * A delayed job that reloads the chart by year for the tapped date item, using either all devices
 * or only the selected one.
 */
package app.energy.listeners

import com.soldavel.lms.activity.Energy.EnergyConsumeActivity

//选择图表值
class SelectChartValueTask(
    private val activity: EnergyConsumeActivity,
    private val item: EnergyConsumeActivity.DateItem
) : Runnable {

    override fun run() {
        if (activity.allDevice) {
            activity.settings.toPercent(item.year)
        } else {
            activity.settings.levelMapper.setScale(activity.device, item.year)
        }
    }
}
