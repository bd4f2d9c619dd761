/*
 * Caches the views of a device row with a checkbox: the checkbox, the device icon, the device name
 * and the row container. All four are found once when the holder is created.
 */
package app.scene.holder

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.soldavel.lms.R

class CheckableDeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * A CheckBox keeps its checked state when the holder is recycled, so binding code has to set
     * it on every bind, not only when it should be checked.
     */
    var deviceCheckbox: CheckBox
    var deviceImage: ImageView
    var deviceName: TextView
    var deviceWithCheckBoxLayout: ConstraintLayout

    init {
        deviceCheckbox = itemView.findViewById(R.id.deviceCheckbox)
        deviceImage = itemView.findViewById(R.id.deviceImageIv)
        deviceName = itemView.findViewById(R.id.deviceNameTv)
        val belongGatewayName = itemView.findViewById<TextView>(R.id.belongGatewayName)
        val belongGatewayNameTv = itemView.findViewById<TextView>(R.id.belongGatewayNameTv)
        deviceWithCheckBoxLayout = itemView.findViewById(R.id.deviceWithCheckBoxLayout)
    }
}
