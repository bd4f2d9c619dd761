/*
 * Runs the backup and restore screen: the export and import rows each get a BackupClickListener
 * built with index 0 or 1 and this activity. When a result with request code 9527 and RESULT_OK
 * comes back, the first path from FilePickerResult is used. operationType then picks the action. 1
 * backs up through settings.resolveName, 2 restores through settings.isNameTaken, and each shows a
 * success or failure dialog. operationType starts at -1, so a picker result does nothing until it
 * holds 1 or 2.
 */
package com.soldavel.lms.activity.Backup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.viewbinding.ViewBinding
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import com.soldavel.lms.databinding.ActivityBackupDataBinding
import app.bean.ImportDataEvent
import app.filters.BackupCloseListener
import app.common.ui.filepicker.result.FilePickerResult
import unnamed.BackupClickListener

class BackupDataActivity : BaseActivity() {
    lateinit var ui: ActivityBackupDataBinding

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun createLayout(): ViewBinding {
        ui = ActivityBackupDataBinding.inflate(layoutInflater)
        return ui
    }

    /**
     * -1 means no operation chosen; only 1 (backup) and 2 (restore) are acted on in
     * onActivityResult.
     */
    var operationType = -1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Result of the path picker
            9527 -> if (resultCode == Activity.RESULT_OK) {
                // Only the first selected path is read; an empty path ends handling without any
                // dialog.
                val path = FilePickerResult.selectedPaths[0]
                if (!TextUtils.isEmpty(path)) {
                    if (operationType == 1) { //Perform backup operation
                        // A non-empty returned path counts as success and is put into the success
                        // message; an empty one shows the failure dialog.
                        val outputPath = settings.resolveName(this, path)
                        if (!TextUtils.isEmpty(outputPath)) {
                            showContentDialog(getString(R.string.exportDataSuccess, outputPath))
                        } else {
                            showContentDialog(getString(R.string.exportDataFail))
                        }
                    } else if (operationType == 2) { //Perform restore operation
                        if (settings.isNameTaken(this, path)) {
                            showContentDialog(getString(R.string.importDataSuccess))
                            // After a successful restore, other subscribers are told through
                            // ImportDataEvent as well as the dialog.
                            postStickyEvent(ImportDataEvent())
                        } else {
                            showContentDialog(getString(R.string.importDataFail))
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.toolbar.toolbar.setLeftText(getString(R.string.back))
        ui.toolbar.toolbar.setCenterTitleText(getString(R.string.backup_and_restore))
        ui.toolbar.toolbar.setLeftBackClickListener(BackupCloseListener(this))
        ui.exportLayout.setOnClickListener(BackupClickListener(0, this))
        ui.importLayout.setOnClickListener(BackupClickListener(1, this))
    }
}
