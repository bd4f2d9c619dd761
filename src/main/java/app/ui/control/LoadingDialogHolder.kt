/*
 * Holds nullable references to a loading dialog and to its title, message, progress bar, percent
 * and cancel views.
 */
package app.ui.control

import android.app.Dialog
import android.widget.ProgressBar
import android.widget.TextView

abstract class LoadingDialogHolder {
    var dialog: Dialog? = null
    var titleTv: TextView? = null
    var messageTv: TextView? = null
    var progressBar: ProgressBar? = null
    var percentTv: TextView? = null
    var dialogCancel: TextView? = null
}
