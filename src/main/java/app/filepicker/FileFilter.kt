/*
 * Decides whether a path is accepted; the path may be null.
 */
package app.filepicker

interface FileFilter {
    fun accept(path: String?): Boolean
}
