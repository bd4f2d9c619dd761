package app.filepicker

/**
 * Common path accessor implemented by FileEntry and DirectoryEntry.
 */
interface PathHolder {
    fun getPath(): String
}
