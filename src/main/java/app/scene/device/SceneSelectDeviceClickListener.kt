/*
 * Opens the scene device selection screen with the scene as an extra. For a sceneType of 1, or
 * when either list holds entries, the current deviceList and scheduleList are first posted as
 * sticky events for the new screen.
 */
package app.scene.device

import android.content.Intent
import android.view.View
import app.model.holder.DeviceListBox
import app.model.holder.DeviceListQueue
import com.soldavel.lms.activity.Scene.SceneAddOrEditActivity
import com.soldavel.lms.activity.Scene.SceneSelectDeviceActivityNew

class SceneSelectDeviceClickListener(
    private val activity: SceneAddOrEditActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val intent = Intent(activity, SceneSelectDeviceActivityNew::class.java).apply {
            putExtra("Scene", activity.scene)
            // With sceneType 1 the lists are posted even when both are empty; otherwise empty
            // lists post nothing.
            if (activity.sceneType == 1 || activity.deviceList.isNotEmpty() || activity.scheduleList.isNotEmpty()) {
                // Posted inside apply, so both events go out before startActivity runs.
                activity.postStickyEvent(DeviceListBox(activity.deviceList))
                activity.postStickyEvent(DeviceListQueue(activity.scheduleList))
            }
        }
        activity.startActivity(intent)
    }
}
