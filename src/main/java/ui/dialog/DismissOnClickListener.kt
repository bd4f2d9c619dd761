/*
 * Dismisses the dialog on click without calling any cancel listener it has.
 */
package ui.dialog

import android.app.Dialog
import android.view.View

class DismissOnClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
