/*
 * Receives the new checked state when a FileEntry changes selection.
 */
package app.filepicker

interface CheckedSubscriber {
    fun onCheckedChanged(isChecked: Boolean)
}
