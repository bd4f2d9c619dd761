/*
 * Runs one LightCallback method for the option sheet button it is bound to, then cancels the
 * dialog. Index 0 calls onConfirm, 1 calls onDismiss and 2 calls onShow, and any other index
 * throws.
 */
package ui.dialog

import android.app.Dialog
import android.view.View
import app.ui.control.LightCallback

class OptionClickListener(
    private val index: Int, private val callback: LightCallback,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                callback.onConfirm()
                dialog.cancel()
            }
            1 -> {
                callback.onDismiss()
                dialog.cancel()
            }
            2 -> {
                callback.onShow()
                dialog.cancel()
            }
            else -> throw NullPointerException()
        }
    }
}
