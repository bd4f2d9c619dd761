/*
 * Loads a scene's configuration for the six-scene panel selection screen. A click sets saving and
 * opens the loading dialog unless loadingDialog is already set. After 1000 ms it asks the scene
 * store for the config of the master device, scene and scene type.
 */
package app.ui.panel

import android.view.View
import com.soldavel.lms.R
import com.soldavel.lms.activity.Bind.SixScenePanelSelectSceneActivity

class SceneLoadClickListener(val activity: SixScenePanelSelectSceneActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.saving = true
        if (activity.loadingDialog == null)
            activity.loadingDialog =
                activity.showHintDialog(activity.getString(R.string.loading),
                    SixScenePanelDismissSceneDialogClickListener(activity))

        activity.postDelayed(object : Runnable {
            override fun run() {
                val result = activity.settings.sceneStore.getSceneConfig(
                    activity.masterDevice, activity.scene,
                    this@SceneLoadClickListener.activity.sceneType
                )
                // only these two results are reported back to the user
                when (result?.ordinal) {
                    // Ordinal 1 maps to runnable index 0 and ordinal 2 maps to index 1, and both
                    // are run on the UI thread.
                    1 -> {
                        activity.runOnUiThread(SceneResultRunnable(0, this@SceneLoadClickListener))
                    }

                    2 -> {
                        activity.runOnUiThread(SceneResultRunnable(1, this@SceneLoadClickListener))
                    }
                }
            }
        }, 1000)
    }
}
