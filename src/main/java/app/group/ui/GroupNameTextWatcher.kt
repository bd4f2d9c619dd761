/*
 * Validates the group name as it is typed and shows or hides a tip on GroupAddOrEditActivity. The
 * first edit sets hasLoadedName. After each change, isBusy marks a name that is too long and
 * isDirty marks a blank one.
 */
package app.group.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.soldavel.lms.R
import com.soldavel.lms.activity.Group.GroupAddOrEditActivity

class GroupNameTextWatcher(private val activity: GroupAddOrEditActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (!activity.hasLoadedName) {
            activity.hasLoadedName = true
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // not used
    }

    override fun afterTextChanged(s: Editable?) {
        // check name bytes is over limit
        val text = s.toString()
        // Counted in UTF-8 bytes, not characters: 24 ASCII letters pass, but 9 three-byte
        // characters (27 bytes) fail.
        activity.isBusy = text.toByteArray().size > 24
        // check name is empty
        activity.isDirty = s.toString().toByteArray().isEmpty() || s.toString().trim() == ""
        // show tip
        if (activity.isBusy || activity.isDirty) {
            activity.ui.groupTipTv.visibility = View.VISIBLE
            if (activity.isDirty) {
                activity.ui.groupTipTv.text = activity.getString(R.string.group_error_4)
            }
            if (activity.isBusy) {
                activity.ui.groupTipTv.text = activity.getString(R.string.group_error_2)
            }
        } else {
            activity.ui.groupTipTv.visibility = View.GONE
        }
    }
}
