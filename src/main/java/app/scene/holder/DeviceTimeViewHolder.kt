/*
 * Caches the views of a device row that shows a time and a date beside the device icon and name.
 * All four are looked up once when the holder is created.
 */
package app.scene.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldavel.lms.R

class DeviceTimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var deviceImage: ImageView
    var deviceName: TextView
    var deviceTime: TextView
    var deviceDate: TextView

    init {
        deviceImage = itemView.findViewById(R.id.deviceImageIv)
        deviceName = itemView.findViewById(R.id.deviceNameTv)
        val deviceState = itemView.findViewById<TextView>(R.id.deviceStateTv)
        deviceTime = itemView.findViewById(R.id.deviceTimeTv)
        deviceDate = itemView.findViewById(R.id.deviceDateTv)
    }
}
