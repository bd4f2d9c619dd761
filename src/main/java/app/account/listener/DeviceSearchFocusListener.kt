/*
 * When the device search box gains focus, hides checkBox and the footer and shows the icon and
 * subtitle views. Losing focus changes nothing.
 */
package app.account.listener

import android.view.View
import com.soldavel.lms.activity.Account.AccountSelectDeviceActivity

class DeviceSearchFocusListener(private val activity: AccountSelectDeviceActivity) :
    View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            activity.ui.checkBox.visibility = View.GONE
            activity.ui.footerContainer.visibility = View.GONE
            activity.ui.iconView.visibility = View.VISIBLE
            activity.ui.subtitleView.visibility = View.VISIBLE
        }
    }
}
