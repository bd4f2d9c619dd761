package app.filepicker

import app.db.filter.DbFileFilters
import app.lighting.ui.widget.picker.FilePicker
import com.soldavel.lms.component.FilePickerActivity
import java.io.File

object FilePickerUtils {
    /**
     * The entries of dir for the picker, folders first then by name. Folders are the enabled
     * entries (they can be opened); a file carries the database filter its name matches, if any.
     * Files are listed and entries can be checked as the started builder's pickMode / pickType say,
     * and its fileFilter has the last word.
     */
    fun loadFiles(dir: File, activity: FilePickerActivity): ArrayList<FileEntry> {
        val builder = FilePicker.builder
        val pickMode = builder?.pickMode ?: 3
        val pickType = builder?.pickType ?: 2
        val typeFilters = DbFileFilters().filters
        val result = ArrayList<FileEntry>()
        val files = dir.listFiles() ?: return result
        for (file in files.sortedWith(compareBy<File>({ !it.isDirectory }, { it.name }))) {
            val isDir = file.isDirectory
            // Folders are always listed, so that they can be opened.
            if (!isDir && pickMode and 2 == 0) continue
            val selectable = if (isDir) pickType == 1 else pickType == 2
            val filter = typeFilters.firstOrNull { it.accept(file.name) }
            result.add(FileEntry(activity, file.path, file.name, false, isDir, selectable, filter))
        }
        return builder?.fileFilter?.filter(result) ?: result
    }

    /**
     * The folders from the root down to path: an entry already in the list cuts the list after
     * it (going back up), a new one is added at the end.
     */
    fun updateDirList(dirList: ArrayList<DirectoryEntry>?, path: String): ArrayList<DirectoryEntry> {
        val result = ArrayList<DirectoryEntry>()
        if (dirList != null) {
            for (entry in dirList) {
                result.add(entry)
                if (entry.getPath() == path) return result
            }
        }
        result.add(DirectoryEntry(File(path).name, path))
        return result
    }
}
