/*
 * Renames the given file to the entered name inside the activity's current path, refreshing the
 * list on success.
 */
package app.filepicker

import android.text.TextUtils
import app.ui.control.SelectListener
import com.soldavel.lms.R
import com.soldavel.lms.component.FilePickerActivity
import java.io.File

class RenameDirectoryTask(val activity: FilePickerActivity, val file: File) : SelectListener() {
    override fun onSelect(directoryName: String) {
        if (TextUtils.isEmpty(directoryName)) {
            activity.getString(R.string.dirNameCanNotEmpty).let {
                activity.showShortToast(activity, it)
            }
        } else if (activity.currentPath != null && file.renameTo(File(activity.currentPath, directoryName))) {
            FilePickerActivity.refreshFileList(activity)
        }
    }
}
