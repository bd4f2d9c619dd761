/*
 * Caches the text and image views of one year or month row, looked up once when the holder is
 * created.
 */
package app.scene.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldavel.lms.R

class YearMonthViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val yearOrMonthText: TextView = itemView.findViewById(R.id.yearOrMonthTv)
    val yearOrMonthImage: ImageView = itemView.findViewById(R.id.yearOrMonthIv)
}
