/*
 * Leaves search mode by bringing back the checkbox and footer, hiding the avatar and subtitle, and
 * clearing the search text.
 */
package app.group.ui

import android.view.View
import com.soldavel.lms.activity.Group.GroupSelectDevicesActivity

class SearchCloseListener(val host: GroupSelectDevicesActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        host.ui.checkBox.visibility = View.VISIBLE
        host.ui.footer.visibility = View.VISIBLE
        host.ui.avatar.visibility = View.GONE
        host.ui.subtitle.visibility = View.GONE
        host.ui.searchInput.setText("")
    }
}
