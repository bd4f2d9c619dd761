/*
 * Renders a mixed list of areas and scenes as cards in one RecyclerView, choosing what to show
 * from each item's runtime type. Images load from file paths through Glide with the disk and
 * memory caches turned off, so each bind reads the file again. A missing file falls back to a
 * fixed area icon. A scene card is drawn highlighted when its sceneInfoIndex equals
 * selectedSceneIndex. The four click callbacks are optional and are looked up only when a click
 * happens, so a callback set after binding still takes effect.
 */
package app.list.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soldavel.lms.R
import app.common.ThemeColors
import app.device.model.AreaInfo
import app.device.model.SceneInfo
import app.scene.holder.CardViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.io.File

class AreaAdapter(private val context: Context, var items: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These options skip both of Glide's caches. An image file that is rewritten under the same
     * path is therefore not served from an earlier cached copy.
     */
    private val options: RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
    /**
     * All four callbacks may be null. The click lambdas use ?., so a tap with no callback set does
     * nothing.
     */
    var sceneClickListener: SceneClickListener? = null
    var sceneLongClickListener: SceneLongClickListener? = null
    var areaClickListener: AreaClickListener? = null
    var areaLongClickListener: AreaLongClickListener? = null
    /**
     * This is compared with each scene's sceneInfoIndex. It starts at 0, so a scene whose index is
     * 0 is highlighted until this value is changed.
     */
    var selectedSceneIndex: Int = 0

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cardHolder: CardViewHolder = holder as CardViewHolder
        val item = items[position]
        // An item that is neither AreaInfo nor SceneInfo is skipped. Its card keeps whatever a
        // recycled holder last showed, including the old listeners.
        if (item is AreaInfo) {
            val area = item
            val areaName = area.areaName
            cardHolder.itemCardTitle.text = areaName

            // set area image
            val file = File(area.areaImagePath)
            if (file.exists()) {
                Glide.with(context).load(file).apply(options).into(cardHolder.itemCardImage)
            } else {
                // Areas and scenes both fall back to the same function_icon_area drawable.
                cardHolder.itemCardImage.setImageResource(R.drawable.function_icon_area) //默认图片
            }

            cardHolder.itemCard.setOnClickListener { areaClickListener?.onAreaClick(area) }
            // Returning true consumes the long press, so the click listener is not also triggered.
            cardHolder.itemCard.setOnLongClickListener {
                areaLongClickListener?.onAreaLongClick(area)
                true
            }

        } else if (item is SceneInfo) {
            val scene = item
            val displayName = scene.sceneName
            cardHolder.itemCardTitle.text = displayName

            // set scene image
            val sceneImage = File(scene.sceneImagePath)
            if (sceneImage.exists()) {
                Glide.with(context).load(sceneImage).apply(options).into(cardHolder.itemCardImage)
            } else {
                cardHolder.itemCardImage.setImageResource(R.drawable.function_icon_area)//默认图片
            }

            // Both branches set the card color and the title color. Cards are recycled, so without
            // the else a card reused for an unselected scene would keep the blue highlight.
            if (selectedSceneIndex == scene.sceneInfoIndex) {
                cardHolder.itemCard.setCardBackgroundColor(ThemeColors.linkBlue)
                cardHolder.itemCardTitle.setTextColor(Color.WHITE)
            } else {
                cardHolder.itemCard.setCardBackgroundColor(Color.WHITE)
                cardHolder.itemCardTitle.setTextColor(ThemeColors.textPrimary)
            }

            // Both the holder and the scene are passed on, so the callback gets the card views as
            // well as the data.
            cardHolder.itemCard.setOnClickListener { sceneClickListener?.onSceneClick(cardHolder, scene) }
            cardHolder.itemCard.setOnLongClickListener {
                sceneLongClickListener?.onSceneLongClick(scene)
                true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dev_item_card_recycler_view, parent, false)
        return CardViewHolder(view) // create area view holder
    }

    /**
     * The four setters do the same as assigning the public properties directly.
     */
    fun setOnAreaItemClickListener(areaClickListener: AreaClickListener) {
        this.areaClickListener = areaClickListener
    }

    fun setOnAreaItemLongClickListener(areaLongClickListener: AreaLongClickListener) {
        this.areaLongClickListener = areaLongClickListener
    }

    fun setOnSceneItemClickListener(sceneClickListener: SceneClickListener) {
        this.sceneClickListener = sceneClickListener
    }

    fun setOnSceneItemLongClickListener(sceneLongClickListener: SceneLongClickListener) {
        this.sceneLongClickListener = sceneLongClickListener
    }

    /**
     * The four single-method interfaces separate area and scene callbacks, and click from long
     * click, so callers implement only the ones they need.
     */
    interface AreaLongClickListener {
        fun onAreaLongClick(area: AreaInfo)
    }

    interface AreaClickListener {
        fun onAreaClick(area: AreaInfo)
    }

    interface SceneLongClickListener {
        fun onSceneLongClick(scene: SceneInfo)
    }

    interface SceneClickListener {
        fun onSceneClick(holder: CardViewHolder, scene: SceneInfo)
    }
}
