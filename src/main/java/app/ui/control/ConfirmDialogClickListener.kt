/*
 * Click handler that first calls onCancel on the TipDialog callback, then dismisses the dialog.
 */
package app.ui.control

import android.app.Dialog
import android.view.View

class ConfirmDialogClickListener(private val callback: TipDialog, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback.onCancel()
        dialog.dismiss()
    }
}
