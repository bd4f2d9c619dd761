/*
 * Clickable text span that calls the ChannelListener's onRefresh when the spanned text is tapped.
 */
package ui.dialog

import android.text.style.ClickableSpan
import android.view.View
import app.ui.control.ChannelListener

class LinkClickableSpan(private val listener: ChannelListener) :
    ClickableSpan() {

    override fun onClick(widget: View) {
        listener.onRefresh()
    }

}
