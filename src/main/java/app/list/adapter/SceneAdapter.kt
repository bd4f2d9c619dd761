/*
 * Lists scenes as checkbox rows. The row whose sceneInGatewayIndex matches preSelectScene is
 * ticked, the search key is highlighted in each name, and each scene's image is loaded from its
 * file path or a default scene drawable. Each row click creates a SceneSelectClickListener holding
 * this adapter and that row's scene.
 */
package app.list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soldavel.lms.R
import app.common.TextHighlighter
import app.common.ThemeColors
import app.device.model.SceneInfo
import app.listener.DeviceStatusListener
import app.scene.holder.CheckableDeviceViewHolder
import com.bumptech.glide.Glide
import java.io.File

class SceneAdapter(private val context: Context, var scenes:List<SceneInfo>, var preSelectScene: SceneInfo, var key: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is nullable and is filled by setOnClickListener or by direct assignment.
     */
    var sceneClickListener: DeviceStatusListener? = null
    /**
     * This starts as a new SceneInfo, not null.
     */
    var selectedScene: SceneInfo = SceneInfo()

    override fun getItemCount(): Int {
        return scenes.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sceneHolder: CheckableDeviceViewHolder = holder as CheckableDeviceViewHolder
        val scene = scenes[position]

        // 默认选中的图标高亮
        if (scene.sceneInGatewayIndex == preSelectScene.sceneInGatewayIndex) {
            sceneHolder.deviceCheckbox.isChecked = true
        }
        else {
            sceneHolder.deviceCheckbox.isChecked = false
        }

        // 高亮of name
        val tvName = TextHighlighter(context, scene.sceneName, key, ThemeColors.primaryBlue).highlightKeyword()
        // When highlightKeyword returns null, the plain scene name is shown.
        if (tvName != null) sceneHolder.deviceName.text = tvName.spannable
        else sceneHolder.deviceName.text = scene.sceneName

        // set scene image
        val file = File(scene.sceneImagePath)
        // A missing file falls back to the device_wireless_scene_pressed drawable.
        if (file.exists()) {
            Glide.with(context).load(file).into(sceneHolder.deviceImage)
        } else {
            Glide.with(context).load(R.drawable.device_wireless_scene_pressed).into(sceneHolder.deviceImage)//默认图片
        }

        // select scene listener
        sceneHolder.deviceWithCheckBoxLayout.setOnClickListener(SceneSelectClickListener(this, scene) as View.OnClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dev_item_check_with_box, parent, false) // Create Holder view to inflate(填入) in bind scene view holder
        return CheckableDeviceViewHolder(view)//scene view holder
    }

    /**
     * This stores the listener in sceneClickListener, the same as assigning that property
     * directly.
     */
    fun setOnClickListener(onSelectASceneListener: DeviceStatusListener) {
        sceneClickListener = onSelectASceneListener
    }
}
