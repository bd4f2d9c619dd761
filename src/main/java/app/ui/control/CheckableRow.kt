/*
 * Base for list rows that hold an optional CheckBox; subclasses implement refreshState.
 */
package app.ui.control

import android.widget.CheckBox

abstract class CheckableRow {
    var checkBox: CheckBox? = null

    abstract fun refreshState()
}
