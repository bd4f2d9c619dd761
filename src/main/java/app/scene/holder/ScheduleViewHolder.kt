/*
 * Caches the views of one schedule row, looked up by id once when the holder is created. Binding
 * code can then set the name, start and end times, repeat icon, day text, switch and check box
 * without repeating lookups.
 */
package app.scene.holder

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldavel.lms.R
import com.soldavel.lms.view.FixIOSSwitch

class ScheduleViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Every view is found from itemView at construction, so the layout must contain all of these
     * ids or findViewById yields null for a non-null field.
     */
    var scheduleLayout: LinearLayout = itemView.findViewById(R.id.scheduleItemLayout)
    var scheduleCheckBox: CheckBox = itemView.findViewById(R.id.scheduleCheckbox)
    val infoLayout: LinearLayout = itemView.findViewById(R.id.scheduleInfoLL)
    var scheduleNameText: TextView = itemView.findViewById(R.id.scheduleName)
    var startTimeText: TextView = itemView.findViewById(R.id.startTimeTv)
    var endTimeText: TextView = itemView.findViewById(R.id.endTimeTv)
    var repeatTypeImage: ImageView = itemView.findViewById(R.id.repeatTypeImage)
    var dayParamsText: TextView = itemView.findViewById(R.id.dayParamsTv)
    var scheduleSwitch: FixIOSSwitch = itemView.findViewById(R.id.scheduleSwitch)
}
