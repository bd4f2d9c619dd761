/*
 * Cancels the given dialog when the view it is attached to is clicked.
 */
package ui.dialog

import android.app.Dialog
import android.view.View

class CancelClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.cancel()
    }
}
