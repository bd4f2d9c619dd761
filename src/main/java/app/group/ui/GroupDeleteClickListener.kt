/*
 * Asks for confirmation before deleting a group. On confirm, it passes the edited group to the
 * device finder's registerDevice.
 */
package app.group.ui

import android.view.View
import app.ui.control.ChannelListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Group.GroupAddOrEditActivity

class GroupDeleteClickListener(private val activity: GroupAddOrEditActivity) : View.OnClickListener {
    override fun onClick(v: View?){
        val content = activity.getString(R.string.areYouSureToDeleteGroup)
        // Nothing happens to the group unless the dialog calls onConfirm.
        activity.showMessageDialog(content, true, object : ChannelListener() {
            override fun onConfirm() {
                activity.settings.deviceFinder.registerDevice(activity.editedGroup)
            }
        })
    }
}
