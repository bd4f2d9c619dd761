/*
 * Holds three filters, one each for the db, db-wal and db-shm extensions, created on first access
 * to filters.
 */
package app.db.filter

import app.filepicker.FileFilter

class DbFileFilters : FilterBase() {
    val filters: ArrayList<FileFilter> by lazy {
        arrayListOf<FileFilter>(
            DbFileFilter(),
            WalFileFilter(),
            ShmFileFilter()
        )
    }
}
