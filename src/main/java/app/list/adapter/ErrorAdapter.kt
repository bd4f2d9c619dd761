/*
 * Lists device error records, showing each one's image, name, date and a shortened time. The time
 * is cut at its last colon, so "08:15:30" is shown as "08:15". Each time must contain a colon:
 * otherwise lastIndexOf returns -1 and substring(0, -1) throws.
 */
package app.list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soldavel.lms.R
import app.device.model.DeviceStateInfo
import app.scene.holder.DeviceTimeViewHolder

/**
 *
 * The error alert list adapter
 *
 **/
class ErrorAdapter(private val context: Context, var errors: List<DeviceStateInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return errors.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates DeviceTimeViewHolder.
        val errorHolder: DeviceTimeViewHolder = holder as DeviceTimeViewHolder
        val device = errors[position]
        // deviceImage on the record is used as a drawable resource id.
        errorHolder.deviceImage.setImageResource(device.deviceImage)
        errorHolder.deviceName.text = device.deviceName
        errorHolder.deviceDate.text = device.errorDate
        // drop the seconds part of the time
        errorHolder.deviceTime.text = device.errorTime.substring(0, device.errorTime.lastIndexOf(":"))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dev_item_alert_log_device, parent, false)

        return DeviceTimeViewHolder(view)
    }
}
