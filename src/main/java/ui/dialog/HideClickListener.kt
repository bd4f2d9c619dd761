/*
 * Hides the dialog on click by cancelling it rather than dismissing it.
 */
package ui.dialog

import android.app.Dialog
import android.view.View

class HideClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.cancel()
    }
}
