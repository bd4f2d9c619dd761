/*
 * Base for a tip dialog whose views a subclass assigns. Its methods only switch the visibility and
 * text of those views, and the OK button's click goes to a caller-supplied listener.
 */
package app.ui.control

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

abstract class TipDialog {
    lateinit var dialog: Dialog
    lateinit var dialogTitle: TextView
    lateinit var dialogTipTv: TextView
    lateinit var dialogTipSmallTv: TextView
    lateinit var dialogLoadCancel: TextView
    lateinit var dialogLoadOk: TextView
    lateinit var dialogProgress: ProgressBar
    lateinit var diverLineIv: ImageView

    /** 显示可取消/确认的模式 */
    fun showDialogWithTitle(titleString: String, tip: String) {
        // Hides the progress bar and shows both buttons, the tip and the divider, turning a
        // loading layout into a confirm layout; dialogTipSmallTv is left as it was.
        dialogProgress.visibility = View.GONE
        dialogLoadCancel.visibility = View.VISIBLE
        dialogLoadOk.visibility = View.VISIBLE
        dialogTipTv.visibility = View.VISIBLE
        diverLineIv.visibility = View.VISIBLE
        dialogTitle.text = titleString
        dialogTipTv.text = tip
    }


    open fun dismiss() {
        // Any exception here is swallowed, including access to an unassigned lateinit dialog, so
        // dismiss can be called in any state.
        try {
            dialog.dismiss()
        } catch (e: Exception) {
            // 弹窗未初始化或关闭失败时忽略
        }
    }

    /**
     * Unlike setSmallTip, this leaves dialogTipSmallTv's visibility unchanged.
     */
    fun setTip(tip: String) {
        dialogTipTv.visibility = View.VISIBLE
        dialogTipTv.text = tip
    }

    open fun onCancel() {

    }

    fun setSmallTip(smallTip: String, tip: String){
        dialogTipSmallTv.visibility = View.VISIBLE
        dialogTipTv.visibility = View.VISIBLE
        dialogTipSmallTv.text = smallTip
        dialogTipTv.text = tip
    }

    /**
     * Only the OK button receives the listener; the cancel button is not wired here and onCancel
     * is not called by this class.
     */
    fun setOnClickListener(listener: View.OnClickListener) {
        dialogLoadOk.setOnClickListener(listener)
    }

}
