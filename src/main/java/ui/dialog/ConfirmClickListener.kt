/*
 * On click, calls refreshState on the given row and then cancels the dialog, in that order.
 */
package ui.dialog

import android.app.Dialog
import android.view.View
import app.ui.control.CheckableRow

class ConfirmClickListener(private val checkable: CheckableRow, private val dialog: Dialog) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        checkable.refreshState()
        dialog.cancel()
    }

}
