/*
 * Keeps the file entries that are enabled or whose filter is a DbFileFilter, in their original
 * order, and returns them in a new list.
 */
package app.filters

import app.db.filter.DbFileFilter
import app.db.filter.FileListFilter
import app.filepicker.FileEntry

class CheckedOrTypedFilter : FileListFilter() {

    override fun filter(listData: ArrayList<FileEntry>): ArrayList<FileEntry> {
        var result: ArrayList<FileEntry> = ArrayList<FileEntry>()
        for (entry in listData) {
            val typed = entry.filter is DbFileFilter
            if (entry.enabled || typed) {
                result.add(entry)
            }
        }
        return ArrayList(result)
    }
}
