/*
 * Takes the scene reported through onStatus as the picker's current scene and clears its saving
 * flag first.
 */
package app.ui.panel

import app.device.model.SceneInfo
import app.listener.DeviceStatusListener
import com.soldavel.lms.activity.Bind.SixScenePanelSelectSceneActivity

class SixScenePanelSceneSelectListener(private val activity: SixScenePanelSelectSceneActivity) : DeviceStatusListener {

    override fun onStatus(scene: SceneInfo) {
        activity.saving = false
        activity.scene = scene
    }
}
