/*
 * Switches the device-selection screen into search mode when the watched view gains focus, hiding
 * the checkbox and footer and showing the avatar and subtitle. Losing focus changes nothing, and
 * SearchCloseListener restores these views.
 */
package app.group.ui

import android.view.View
import com.soldavel.lms.activity.Group.GroupSelectDevicesActivity

class SearchFocusListener(val host: GroupSelectDevicesActivity) : View.OnFocusChangeListener {
    override fun onFocusChange(
        v: View?,
        hasFocus: Boolean
    ) {
        // 获得焦点
        if (hasFocus) {
            host.ui.checkBox.visibility = View.GONE
            host.ui.footer.visibility = View.GONE
            host.ui.avatar.visibility = View.VISIBLE
            host.ui.subtitle.visibility = View.VISIBLE
        }
    }
}
