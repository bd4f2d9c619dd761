/*
 * Closes the bind device selection screen when the view it is attached to is clicked.
 */
package app.ui.panel

import android.view.View
import com.soldavel.lms.activity.Bind.BindSelectDeviceActivity

class BackClickListener(private val activity: BindSelectDeviceActivity) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        activity.finish()
    }

}
