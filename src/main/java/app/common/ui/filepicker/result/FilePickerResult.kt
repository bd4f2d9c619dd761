package app.common.ui.filepicker.result

/**
 * The paths the file picker returned last (its confirm button fills them).
 */
object FilePickerResult {
    @JvmField
    var selectedPaths: ArrayList<String> = ArrayList()
}
