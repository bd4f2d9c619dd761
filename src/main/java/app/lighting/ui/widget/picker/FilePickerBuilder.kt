package app.lighting.ui.widget.picker

import android.app.Activity
import android.content.Intent
import app.db.filter.FileListFilter
import com.soldavel.lms.component.FilePickerActivity

/**
 * Settings of one file picker run.
 * pickMode says which entries are listed: 1 folders, 2 files, 3 both.
 * pickType says which entries can be checked: 1 folders, 2 files.
 * fileFilter then chooses among the listed entries; multiSelect false keeps one entry checked.
 */
class FilePickerBuilder(val activity: Activity) {
    @JvmField
    var pickMode = 3

    @JvmField
    var pickType = 2

    @JvmField
    var fileFilter: FileListFilter? = null

    @JvmField
    var multiSelect = true

    /**
     * Opens the picker; the caller gets its result in onActivityResult under requestCode, the
     * paths in FilePickerResult.selectedPaths.
     */
    fun start(requestCode: Int) {
        FilePicker.builder = this
        activity.startActivityForResult(Intent(activity, FilePickerActivity::class.java), requestCode)
    }
}
