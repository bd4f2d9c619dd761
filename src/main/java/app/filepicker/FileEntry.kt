/*
 * List item for one file, whose path is exposed through PathHolder.
 */
package app.filepicker

class FileEntry(var beanSubscriber: CheckedSubscriber, var filePath: String, var fileName: String, var selected: Boolean, var enabled: Boolean, var selectable: Boolean, filter: FileFilter?) : PathHolder {
    var filter: FileFilter? = filter

    override fun getPath(): String {
        return filePath
    }

    /**
     * Unlike assigning selected directly, this also tells the subscriber about the change.
     */
    fun setSelectedAndNotify(selected: Boolean) {
        this.selected = selected
        beanSubscriber.onCheckedChanged(selected)
    }
}
