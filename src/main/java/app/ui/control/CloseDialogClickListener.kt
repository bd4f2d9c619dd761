/*
 * Click handler that dismisses its dialog; the clicked view is ignored.
 */
package app.ui.control

import android.app.Dialog
import android.view.View

class CloseDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
