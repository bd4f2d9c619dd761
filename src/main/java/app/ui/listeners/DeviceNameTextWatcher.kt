/*
 * Watches the device-name field. Any edit marks the activity as changed. After each edit, the
 * name's byte length and blankness decide whether valueView shows a warning and which one.
 */
package app.ui.listeners

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.soldavel.lms.R
import com.soldavel.lms.activity.Device.DeviceEditActivity

class DeviceNameTextWatcher(private val activity: DeviceEditActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if(!activity.hasChanged){
            activity.hasChanged = true
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // Counted in UTF-8 bytes, not characters. Nine 3-byte characters make 27 bytes and set
        // this true; 24 ASCII letters leave it false.
        activity.isEditable = s.toString().toByteArray().size > 24
        // True for an empty name or one made only of whitespace.
        activity.isSyncing = s.toString().toByteArray().isEmpty() || s.toString().trim() == ""
        if(!activity.isEditable && !activity.isSyncing){
            activity.ui.valueView.visibility = View.GONE
        }else{
            activity.ui.valueView.visibility = View.VISIBLE
            if(activity.isSyncing){
                activity.ui.valueView.text = activity.getString(R.string.device_sync_empty_name)
            }
            // Checked last, so if both flags hold (e.g. 25 spaces), this text replaces the
            // empty-name text.
            if(activity.isEditable){
                activity.ui.valueView.text = activity.getString(R.string.device_remark_max_name)
            }
        }
    }
}
