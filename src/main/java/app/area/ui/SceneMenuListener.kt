/*
 * Long-pressing a scene opens an option dialog titled with the scene name and backed by one
 * LightCallback with three actions. These are a delete confirmation that is refused while the
 * scene's gateway is remote online, the scene detail screen, and the scene editor. Both screens
 * receive the SceneInfo under the "Scene" extra.
 */
package app.area.ui

import android.content.Intent
import app.device.model.SceneInfo
import app.list.adapter.AreaAdapter
import app.ui.control.ChannelListener
import app.ui.control.LightCallback
import com.soldavel.lms.R
import com.soldavel.lms.activity.Scene.SceneAddOrEditActivity
import com.soldavel.lms.activity.Scene.SceneDetailActivity

class SceneMenuListener(private val fragment: SceneListFragment) : AreaAdapter.SceneLongClickListener {
    override fun onSceneLongClick(scene: SceneInfo) {
        val title = scene.getSceneName()
        val callback: LightCallback = object : LightCallback() {
            override fun onShow() {
                if (scene.isGatewayRemoteOnline()) {
                    fragment.showToast(fragment.getString(R.string.canNotModifyDeviceInRemoteMode))
                } else {
                    fragment.baseActivity.showMessageDialog(
                        fragment.getString(R.string.areYouSureToDeleteScene), true,
                        object : ChannelListener() {
                            override fun onConfirm() {
                                // Confirming resets the adapter's selected index to 0; unlike
                                // SceneLongClickListener, no notifyDataSetChanged follows here.
                                fragment.adapter.selectedSceneIndex = 0
                                fragment.manager.sceneLister.isSceneActive(scene)
                            }
                        }
                    )
                }
            }

            override fun onDismiss() {
                val intent = Intent(
                    fragment.baseActivity, SceneDetailActivity::class.java
                )
                intent.putExtra("Scene", scene)
                fragment.startActivity(intent)
            }

            override fun onConfirm() {
                val intent = Intent(
                    fragment.baseActivity, SceneAddOrEditActivity::class.java
                )
                // Sends Type 0 with a scene, while AddSceneClickListener sends Type 1 and no
                // scene.
                intent.putExtra("Type", 0)
                intent.putExtra("Scene", scene)
                fragment.startActivity(intent)
            }
        }
        // The option dialog decides which of onShow, onDismiss and onConfirm runs.
        fragment.showOptionDialog(title, callback)
    }
}
