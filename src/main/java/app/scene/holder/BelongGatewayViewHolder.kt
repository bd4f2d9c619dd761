/*
 * Caches the views of a device row that also names the gateway the device belongs to: device icon,
 * device name, two gateway-name text views, the row container and a right-hand image. The fields
 * are var but are assigned only in init, so each lookup runs once per holder and not on every
 * bind.
 */
package app.scene.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.soldavel.lms.R

class BelongGatewayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var deviceImage: ImageView
    var deviceName: TextView
    var belongGatewayName: TextView
    var belongGatewayNameTv: TextView
    var deviceLayout: ConstraintLayout
    var deviceRightIv: ImageView

    init {
        deviceImage = itemView.findViewById(R.id.deviceImageIv)
        deviceName = itemView.findViewById(R.id.deviceNameTv)
        belongGatewayName = itemView.findViewById(R.id.belongGatewayName)
        belongGatewayNameTv = itemView.findViewById(R.id.belongGatewayNameTv)
        deviceLayout = itemView.findViewById(R.id.deviceLayout)
        deviceRightIv = itemView.findViewById(R.id.deviceRightIv)
    }


}
