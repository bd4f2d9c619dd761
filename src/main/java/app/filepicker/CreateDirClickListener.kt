/*
 * Handles a click by showing an edit dialog for a directory name. It then creates that directory
 * under the activity's current path and refreshes the file list.
 */
package app.filepicker

import android.text.TextUtils
import android.view.View
import app.ui.control.SelectListener
import com.soldavel.lms.R
import com.soldavel.lms.component.FilePickerActivity
import java.io.File

class CreateDirClickListener(val activity: FilePickerActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val titleText: String = activity.getString(R.string.createDir)
        activity.showEditDialog(
            titleText,
            "", object : SelectListener() {
                override fun onSelect(directoryName: String) {
                    // An empty name only shows a toast, and no directory is attempted.
                    if (TextUtils.isEmpty(directoryName)) {
                        activity.getString(R.string.dirNameCanNotEmpty).let {
                            activity.showShortToast(activity, it)
                        }
                    } else if (activity.currentPath != null) {
                        // mkdir creates one level only and returns false if the name already
                        // exists, so a duplicate name also ends in the failure toast.
                        if (File(activity.currentPath, directoryName).mkdir()) {
                            FilePickerActivity.refreshFileList(activity)
                        } else {
                            activity.getString(R.string.createDirFailed).let {
                                activity.showShortToast(activity, it)
                            }
                        }
                    }
                }
            }
        )
    }
}
