package com.soldavel.lms.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.filepicker.CheckedSubscriber
import app.filepicker.CreateDirClickListener
import app.filepicker.DeleteFileTask
import app.filepicker.DirectoryEntry
import app.filepicker.FileEntry
import app.filepicker.FilePickerInitTask
import app.filepicker.FilePickerUtils
import app.filepicker.RenameDirectoryTask
import app.lighting.ui.widget.picker.FilePicker
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import com.soldavel.lms.databinding.ActivityFilePickerBinding
import unnamed.FilePickerConfirmListener
import java.io.File

/**
 * Picks folders or files below the app's storage root, as the started FilePickerBuilder says.
 * Confirm returns RESULT_OK with the checked paths in FilePickerResult.selectedPaths; cancel
 * returns RESULT_CANCELED.
 */
class FilePickerActivity : BaseActivity(), CheckedSubscriber {
    lateinit var ui: ActivityFilePickerBinding

    /** The folder being shown; FilePickerInitTask sets the root. */
    var currentPath: String? = null

    var listDataList: ArrayList<FileEntry>? = null
    var dirList: ArrayList<DirectoryEntry>? = null
    var listAdapter: FileListAdapter? = null

    override fun createLayout(): ViewBinding {
        ui = ActivityFilePickerBinding.inflate(layoutInflater)
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.toolbar.toolbar.setLeftText(getString(R.string.cancel))
        ui.toolbar.toolbar.setLeftBackClickListener(FilePickerConfirmListener(0, this))
        ui.toolbar.toolbar.setRightSaveText(getString(R.string.createDir))
        ui.toolbar.toolbar.setRightSaveClickListener(CreateDirClickListener(this))
        ui.confirmTv.setOnClickListener(FilePickerConfirmListener(1, this))
        ui.goBackTv.setOnClickListener {
            val path = currentPath
            // Going up stops at the root, the first folder of dirList.
            if (path != null && path != dirList?.firstOrNull()?.getPath()) {
                File(path).parent?.let { openDir(it) }
            }
        }
        ui.rvListFilePicker.layoutManager = LinearLayoutManager(this)
        Thread(FilePickerInitTask(this)).start()
    }

    /** More entries than this in the root only warn; they are still listed. */
    fun hasTooManyFiles(file: File): Boolean {
        return (file.listFiles()?.size ?: 0) > 1000
    }

    fun createAdapter(list: ArrayList<FileEntry>): FileListAdapter {
        ui.pathTv.text = currentPath
        onCheckedChanged(false)
        return FileListAdapter(list)
    }

    fun removeFile(file: File) {
        file.deleteRecursively()
    }

    /** Shows the entries of path (a folder of the list or the one above). */
    fun openDir(path: String) {
        currentPath = path
        listDataList = FilePickerUtils.loadFiles(File(path), this)
        dirList = FilePickerUtils.updateDirList(dirList, path)
        listAdapter = createAdapter(listDataList!!)
        ui.rvListFilePicker.adapter = listAdapter
    }

    /** Keeps the selected count up to date. */
    override fun onCheckedChanged(isChecked: Boolean) {
        val count = listDataList?.count { it.selected } ?: 0
        ui.selectedCountTv.text = getString(R.string.filePickerSelectedCount) + ": " + count
    }

    /**
     * A click on a folder opens it; the check box checks a selectable entry (with multiSelect
     * off, the others are unchecked). A long click renames a folder or offers to delete a file.
     */
    inner class FileListAdapter(val list: ArrayList<FileEntry>) : RecyclerView.Adapter<FileListAdapter.FileHolder>() {
        inner class FileHolder(view: View) : RecyclerView.ViewHolder(view) {
            val nameTv: TextView = view.findViewById(R.id.fileNameTv)
            val checkBox: CheckBox = view.findViewById(R.id.fileCheckBox)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileHolder {
            return FileHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_file_picker, parent, false))
        }

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: FileHolder, position: Int) {
            val entry = list[position]
            val file = File(entry.getPath())
            holder.nameTv.text = if (file.isDirectory) entry.fileName + "/" else entry.fileName
            holder.checkBox.visibility = if (entry.selectable) View.VISIBLE else View.INVISIBLE
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = entry.selected
            holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked && FilePicker.builder?.multiSelect == false) {
                    list.forEach { if (it !== entry && it.selected) it.selected = false }
                }
                entry.setSelectedAndNotify(isChecked)
                holder.itemView.post { notifyDataSetChanged() }
            }
            holder.itemView.setOnClickListener {
                if (file.isDirectory) openDir(file.path)
            }
            holder.itemView.setOnLongClickListener {
                if (file.isDirectory) {
                    showEditDialog(getString(R.string.renameDirName), entry.fileName, RenameDirectoryTask(this@FilePickerActivity, file))
                } else {
                    showMessageDialog(getString(R.string.areYouSureDelete), true, DeleteFileTask(this@FilePickerActivity, file))
                }
                true
            }
        }
    }

    companion object {
        /** Lists the current folder again (after a folder was made, renamed or deleted). */
        fun refreshFileList(activity: FilePickerActivity) {
            activity.currentPath?.let { activity.openDir(it) }
        }
    }
}
