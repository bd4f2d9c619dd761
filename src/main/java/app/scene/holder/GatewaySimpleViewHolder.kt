/*
 * Caches the two views of a short gateway row, its container and its name. Both are looked up once
 * when the holder is created.
 */
package app.scene.holder

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.soldavel.lms.R

class GatewaySimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var gatewayItemLayout: ConstraintLayout
    var gatewayName: TextView


    init {
        gatewayItemLayout = itemView.findViewById(R.id.gatewayItemLayout)
        gatewayName = itemView.findViewById(R.id.gatewayName)

    }

}
