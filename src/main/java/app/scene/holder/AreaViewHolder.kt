/*
 * Holds the views of one area row for a RecyclerView. They are looked up once when the holder is
 * built, so each bind reuses them: a checkbox with its own container, the area name, a frame, a
 * line image and an arrow icon.
 */
package app.scene.holder

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldavel.lms.R

class AreaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val areaCheckboxLL: LinearLayout = itemView.findViewById(R.id.areaCheckboxLL)
    val areaCheckbox: CheckBox = itemView.findViewById(R.id.areaCheckbox)
    val sceneAreaNameTv: TextView = itemView.findViewById(R.id.sceneAreaNameTv)
    val sceneAreaFL: FrameLayout = itemView.findViewById(R.id.sceneAreaFL)
    val sceneAreaImageLine: ImageView = itemView.findViewById(R.id.sceneAreaImageLine)
    val arrowIconIv: ImageView = itemView.findViewById(R.id.arrowIconIv)
}
