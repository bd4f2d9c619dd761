/*
 * Names a directory and supplies its path through PathHolder.
 */
package app.filepicker

class DirectoryEntry(val dirName: String, val dirPath: String) : PathHolder {
    override fun getPath(): String {
        return dirPath
    }
}
