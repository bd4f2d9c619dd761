/*
 * Caches the views of a group row: the group image and name, the owning gateway's name, a
 * device-count label and the row container. Each is looked up once in init, so binding a recycled
 * row only updates their contents.
 */
package app.scene.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.soldavel.lms.R

class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var groupImage: ImageView
    var groupName: TextView
    var belongGatewayNameTv: TextView
    var groupDeviceNumberTv: TextView
    var groupLayout: ConstraintLayout

    init {
        groupImage = itemView.findViewById(R.id.groupImageIv)
        groupName = itemView.findViewById(R.id.groupNameTv)
        belongGatewayNameTv = itemView.findViewById(R.id.belongGatewayNameTv)
        groupDeviceNumberTv = itemView.findViewById(R.id.groupDeviceNumberTv)
        groupLayout = itemView.findViewById(R.id.groupLayout)
    }
}
