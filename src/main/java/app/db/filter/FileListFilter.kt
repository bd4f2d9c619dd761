/*
 * Declares one operation that turns a list of file entries into a filtered list.
 */
package app.db.filter

import app.filepicker.FileEntry

abstract class FileListFilter {
    abstract fun filter(fileEntries: ArrayList<FileEntry>): ArrayList<FileEntry>
}
