/*
 * Cancels the given dialog on click, so any registered cancel listener also runs.
 */
package ui.dialog

import android.app.Dialog
import android.view.View

class CloseClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.cancel()
    }
}
