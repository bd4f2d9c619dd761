/*
 * Click listener that closes the group list screen by finishing its activity.
 */
package app.group.ui

import android.view.View
import com.soldavel.lms.activity.Group.GroupListActivity

class GroupListFinishListener(private val activity: GroupListActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
