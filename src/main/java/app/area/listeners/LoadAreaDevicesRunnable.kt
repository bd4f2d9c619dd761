package app.area.listeners

import com.soldavel.lms.activity.Area.AreaAddOrEditActivity

/**
 * Reads the devices of the area being edited into the screen's selection (run on a background thread).
 */
class LoadAreaDevicesRunnable(private val activity: AreaAddOrEditActivity) : Runnable {

    override fun run() {
        activity.selectedDevices = ArrayList(activity.settings.groupStore.listMembers(activity, activity.area))
    }
}
