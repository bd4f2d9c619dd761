/*
 * A TipDialog that uses showDialogWithTitle to show either the warning title with failString or
 * titleString with successString.
 */
package app.ui.dialog

import app.ui.control.TipDialog
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity

class MessageDialog(
    val activity: BaseActivity,
    var titleString: String,
    var successString: String,
    val failString: String,
    var finishOnDismiss: Boolean
) : TipDialog() {
    /**
     * Cancelling always dismisses the dialog, and when finishOnDismiss is true it finishes the
     * activity first.
     */
    override fun onCancel() {
        if (finishOnDismiss) {
            activity.finish()
        }
        dismiss()
    }

    fun showWarning() {
        showDialogWithTitle(activity.getString(R.string.warning), failString)
    }

    fun showResult() {
        showDialogWithTitle(titleString, successString)
    }
}
