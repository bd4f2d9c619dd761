/*
 * A delayed job that reloads the error list by resetting the level mapper's mapping.
 */
package app.energy.listeners

import com.soldavel.lms.activity.Energy.EnergyDeviceErrorListActivity

//重新加载异常
class ReloadErrorListTask(private val activity: EnergyDeviceErrorListActivity) : Runnable {

    override fun run() {
        activity.settings.levelMapper.resetMapping()
    }
}
