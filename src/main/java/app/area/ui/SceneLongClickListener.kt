/*
 * Handles a scene card tap by asking for confirmation, with the scene's name in the message, and
 * then deleting the scene through the scene lister.
 */
package app.area.ui

import app.device.model.SceneInfo
import app.list.adapter.AreaAdapter
import app.scene.holder.CardViewHolder
import app.ui.control.ChannelListener
import com.soldavel.lms.R

class SceneLongClickListener(private val fragment: SceneListFragment) : AreaAdapter.SceneClickListener {
    override fun onSceneClick(holder: CardViewHolder, scene: SceneInfo)
    {
        fragment.baseActivity.showMessageDialog(
            fragment.getString(R.string.remove_scene) + " " + scene.getSceneName() + "?", true,
            object : ChannelListener() {
                // Deletion and the selection change happen only after the dialog's onConfirm, and
                // the whole list is then redrawn.
                override fun onConfirm() {
                    fragment.manager.sceneLister.deleteScene(scene)
                    // The selected index becomes the deleted scene's own index, read from the
                    // SceneInfo after deleteScene has run.
                    fragment.adapter.selectedSceneIndex = scene.getSceneInfoIndex()
                    fragment.adapter.notifyDataSetChanged()
                }

            }
        )
    }
}
