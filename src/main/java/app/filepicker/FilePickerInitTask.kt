/*
 * Picks the picker's root directory by platform level and loads its entries into the activity. UI
 * updates are posted back through runOnUiThread using FilePickerUiUpdater. The too-many-files
 * warning is posted before loading, and the list is shown only if loading produced entries.
 */
package app.filepicker

import android.os.Build
import android.os.Environment
import com.soldavel.lms.component.FilePickerActivity
import java.io.File

class FilePickerInitTask(val activity: FilePickerActivity) : Runnable {
    override fun run() {
        activity.logInfo("Thread -------- init")
        val file: File
        // From API 29 the root is the app-specific external files directory; older levels use
        // shared external storage.
        if (Build.VERSION.SDK_INT >= 29) {
            val externalFilesDir = activity.getExternalFilesDir("")
            val dbDir = File(externalFilesDir, "DB")
            if (!dbDir.exists()) {
                dbDir.mkdir()
            }
            file = activity.getExternalFilesDir("")!!.absoluteFile.toURI().let { File(it) }
        } else {
            val externalStorageDirectory = Environment.getExternalStorageDirectory()
            file = externalStorageDirectory.absoluteFile.toURI().let { File(it) }
        }
        // The warning does not stop the work, and the list is still loaded afterwards.
        if (activity.hasTooManyFiles(file)) {
            activity.runOnUiThread(FilePickerUiUpdater(
                0,
                this
            ))
        }
        activity.currentPath = file.path
        activity.logInfo("root file path ${file.path}")
        with(activity) {
            listDataList = FilePickerUtils.loadFiles(file, activity)
            dirList = FilePickerUtils.updateDirList(dirList, getExternalFilesDir("")!!.absolutePath)
        }
        with(activity) {
            if (listDataList!!.isNotEmpty()) {
                activity.runOnUiThread(FilePickerUiUpdater(1, this@FilePickerInitTask))
            } else {
                activity.logInfo("listDataList is null")
            }
        }
    }
}
