/*
 * A delayed job that reloads the chart for one month. In all-device mode the settings map levels
 * for the item's year and month; otherwise the level mapper does this for the selected device.
 */
package app.energy.listeners

import com.soldavel.lms.activity.Energy.EnergyConsumeActivity

//刷新图表
class RefreshChartTask(
    private val activity: EnergyConsumeActivity,
    private val item: EnergyConsumeActivity.DateItem
) : Runnable {

    override fun run() {
        if (activity.allDevice) {
            activity.settings.mapLevel(item.year, item.month)
        } else {
            activity.settings.levelMapper.setLevelMapping(
                activity.device,
                item.year,
                item.month
            )
        }
    }
}
