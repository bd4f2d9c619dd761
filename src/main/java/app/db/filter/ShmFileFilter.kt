/*
 * Accepts a file name only when the text after its last dot is exactly "db-shm". For example,
 * "x.db-shm" passes; null and dotless names are rejected.
 */
package app.db.filter

import app.filepicker.FileFilter

class ShmFileFilter : FileFilter {
    override fun accept(fileName: String?): Boolean {
        return if (fileName == null || !fileName.contains(".")) {
            false
        }
        else {
            val fileExt = fileName.substring(fileName.lastIndexOf(".") + 1)
            fileExt == "db-shm"
        }
    }
}
