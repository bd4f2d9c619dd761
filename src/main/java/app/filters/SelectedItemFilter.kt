/*
 * Keeps only the enabled file entries, in input order. An empty input, or one with no enabled
 * entries, gives an empty new list.
 */
package app.filters

import app.db.filter.FileListFilter
import app.filepicker.FileEntry

class SelectedItemFilter : FileListFilter() {

    override fun filter(listData: ArrayList<FileEntry>): ArrayList<FileEntry> {

        val selectedItems = ArrayList<FileEntry>()
        for (entry in listData) {
            if (entry.enabled) {
                selectedItems.add(entry)
            }
        }
        return ArrayList(selectedItems)
    }
}
