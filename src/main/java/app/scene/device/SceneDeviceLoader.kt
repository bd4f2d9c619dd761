/*
 * Appends the scene's members to deviceList and its items to scheduleList; nothing is cleared
 * first, so a second run duplicates every entry.
 */
package app.scene.device

import com.soldavel.lms.activity.Scene.SceneAddOrEditActivity

class SceneDeviceLoader(
    private val activity: SceneAddOrEditActivity
) : Runnable {
    override fun run() {
        activity.deviceList.addAll(activity.settings
            .listSceneMembers(activity.scene))
        activity.scheduleList.addAll(activity.settings
            .listSceneItems(activity.scene))
    }
}
