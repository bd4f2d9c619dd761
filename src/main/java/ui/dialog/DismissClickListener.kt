/*
 * Cancels the dialog on click; OptionDialogFragment attaches it to the option sheet's cancel
 * button.
 */
package ui.dialog

import android.app.Dialog
import android.view.View

class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.cancel()
    }
}
