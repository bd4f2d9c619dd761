package app.list.adapter

import android.view.View
import app.device.model.SceneInfo

// Tapping the currently chosen scene again switches back to selectedScene; otherwise the tapped item becomes the choice.
class SceneSelectClickListener(val holder: SceneAdapter, val item: SceneInfo) : View.OnClickListener{

    override fun onClick(v: View?) {
        // Items count as the same scene when sceneInGatewayIndex matches, not by object equality.
        holder.preSelectScene = if (holder.preSelectScene.sceneInGatewayIndex == item.sceneInGatewayIndex) {
            holder.selectedScene
        } else {
            item
        }
        // The listener gets the new choice before the list redraws.
        holder.sceneClickListener!!.onStatus(holder.preSelectScene)
        holder.notifyDataSetChanged()
    }

}
