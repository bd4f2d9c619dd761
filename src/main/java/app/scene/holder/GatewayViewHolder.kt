/*
 * Caches the views of a detailed gateway row: container, name, a state icon and state text, IP and
 * MAC addresses, device count and an update indicator. All eight are looked up once in init. The
 * state icon is a TextView, so it takes text, colors or a background rather than an image
 * resource.
 */
package app.scene.holder

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.soldavel.lms.R

class GatewayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var gatewayItemLayout: ConstraintLayout
    var gatewayName: TextView
    var gatewayStateIcon: TextView
    var gatewayStateText: TextView
    var gatewayIpTv: TextView
    var gatewayMacTv: TextView
    var gatewayDeviceNumTv: TextView
    var gatewayUpdateAbleTv: TextView

    init {
        gatewayItemLayout = itemView.findViewById(R.id.gatewayItemLayout)
        gatewayName = itemView.findViewById(R.id.gatewayName)
        gatewayStateIcon = itemView.findViewById(R.id.gatewayStateIcon)
        gatewayStateText = itemView.findViewById(R.id.gatewayStateText)
        gatewayIpTv = itemView.findViewById(R.id.gatewayIpTv)
        gatewayMacTv = itemView.findViewById(R.id.gatewayMacTv)
        gatewayDeviceNumTv = itemView.findViewById(R.id.gatewayDeviceNumTv)
        gatewayUpdateAbleTv = itemView.findViewById(R.id.gatewayUpdateAbleTv)
    }

}
