/*
 * On click, passes the text of dialogChannelEt and dialogPanIDEt, exactly as typed, to
 * onChannelSelected and then dismisses the dialog. Empty fields arrive as empty strings.
 */
package ui.dialog

import android.app.Dialog
import android.view.View
import android.widget.EditText
import app.ui.control.ChannelListener

class EditConfirmClickListener(private val channelListener: ChannelListener, private val dialogChannelEt: EditText, private val dialogPanIDEt: EditText, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        val channel = dialogChannelEt.text.toString()
        channelListener.onChannelSelected(channel, dialogPanIDEt.text.toString())
        dialog.dismiss()
    }
}
