/*
 * When the dialog is confirmed, removes the file through the activity, then reports success and
 * refreshes the list only if the file is gone.
 */
package app.filepicker

import app.ui.control.ChannelListener
import com.soldavel.lms.R
import com.soldavel.lms.component.FilePickerActivity
import java.io.File

class DeleteFileTask(val activity: FilePickerActivity, val file: File): ChannelListener() {
    override fun onConfirm() {
        activity.removeFile(file)
        activity.logInfo("file exists? ${file.exists()}")
        // Success is judged by whether the file still exists, so a failed delete shows nothing.
        if (!file.exists()) {
            activity.getString(R.string.deleteSuccess).let {
                activity.showShortToast(activity, it)
            }
            FilePickerActivity.refreshFileList(activity)
        }

    }
}
