/*
 * Click listener that closes the group devices screen by finishing its activity.
 */
package app.group.ui

import android.view.View
import com.soldavel.lms.activity.Group.GroupDevicesListActivity

class GroupDevicesFinishListener(private val activity: GroupDevicesListActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
