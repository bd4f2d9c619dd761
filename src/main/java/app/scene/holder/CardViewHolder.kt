/*
 * Caches the three views of a card item: the CardView container, its image and its title. They are
 * looked up once in init, so each bind can set them directly.
 */
package app.scene.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.soldavel.lms.R

class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var itemCard: CardView
    var itemCardImage: ImageView
    var itemCardTitle: TextView

    init {
        itemCard = itemView.findViewById<CardView>(R.id.itemCard)
        itemCardImage = itemView.findViewById<ImageView>(R.id.itemCardImage)
        itemCardTitle = itemView.findViewById<TextView>(R.id.itemCardTitle)
    }


}
