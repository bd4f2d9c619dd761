package app.lighting.ui.widget.picker

import android.app.Activity

/**
 * Entry point of the file picker: from(activity) gives a builder; its start(requestCode) opens
 * FilePickerActivity, which reads the builder kept here.
 */
class FilePicker {
    companion object {
        /** The settings of the picker that was started last. */
        var builder: FilePickerBuilder? = null

        fun from(activity: Activity): FilePickerBuilder {
            return FilePickerBuilder(activity)
        }
    }
}
