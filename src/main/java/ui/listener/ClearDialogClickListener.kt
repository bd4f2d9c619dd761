/*
 * Dismisses the main activity's loading dialog, if one is set, and clears the reference to null.
 */
package ui.listener

import android.view.View
import com.soldavel.lms.activity.MainActivity

class ClearDialogClickListener(private val mainActivity: MainActivity) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        mainActivity.loadingDialog?.dismiss()
        mainActivity.loadingDialog = null
    }
}
