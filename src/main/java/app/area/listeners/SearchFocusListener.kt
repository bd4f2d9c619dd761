/*
 * When the search field gains focus, hides the select-device screen's check box and footer and
 * shows the avatar and subtitle.
 */
package app.area.listeners

import android.view.View
import com.soldavel.lms.activity.Area.AreaSelectDeviceActivity

class SearchFocusListener(private val activity: AreaSelectDeviceActivity) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Losing focus changes nothing, so the views stay as they were last set.
        if (hasFocus) {
            activity.binding.checkBox.visibility = View.GONE
            activity.binding.footer.visibility = View.GONE
            activity.binding.avatar.visibility = View.VISIBLE
            activity.binding.subtitle.visibility = View.VISIBLE
        }
    }
}
