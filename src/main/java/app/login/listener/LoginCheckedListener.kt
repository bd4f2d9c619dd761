/*
 * Clears the secure preference stored under key "2" whenever the watched button becomes unchecked;
 * checking it leaves the stored value alone.
 */
package app.login.listener

import android.widget.CompoundButton
import com.soldavel.lms.activity.Login.LoginActivity

class LoginCheckedListener(
    private val loginActivity: LoginActivity
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (!isChecked) {
            val prefHelper = loginActivity.prefHelper
            prefHelper.putSecureString("2", "")
        }
    }
}
