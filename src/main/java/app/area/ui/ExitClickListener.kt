package app.area.ui

import android.view.View
import app.ui.control.ChannelListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Login.LoginActivity

/**
 * Nothing exits until the dialog's onConfirm runs. Then LoginActivity is started before the manager
 * connection is closed.
 */
internal class ExitClickListener(private val fragment: SettingsFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.baseActivity.showMessageDialog(fragment.getString(R.string.areYouSureToExitApplication),
            false, object : ChannelListener() {
                override fun onConfirm() {
                    fragment.baseActivity.startActivity(LoginActivity::class.java, true)
                    fragment.manager.shelfManager.refresh()
                }
            })
    }
}
