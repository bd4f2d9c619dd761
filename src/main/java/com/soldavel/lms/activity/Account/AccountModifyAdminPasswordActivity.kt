/*
 * Changes either the admin password or the ordinary password, chosen by the boolean "Account"
 * extra, and reacts to the outcome through a ModifyPasswordEvent received on the main thread.
 * onCreate sets the toolbar title from that flag and hooks the back and save buttons to a
 * PasswordActionHandler by index. It also attaches a tip watcher to each of the three password
 * fields. A successful change refreshes shelfManager, sends a logout command, opens LoginActivity
 * and closes this screen; a failure only shows a dialog.
 */
package com.soldavel.lms.activity.Account

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import app.account.listener.PasswordTipWatcher
import app.bean.ModifyPasswordEvent
import app.ui.binding.ActivityAccountModifyPasswordBinding
import com.soldavel.lms.R
import com.soldavel.lms.activity.Login.LoginActivity
import com.soldavel.lms.base.BaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.PasswordActionHandler

class AccountModifyAdminPasswordActivity : BaseActivity() {
    lateinit var ui: ActivityAccountModifyPasswordBinding
    var isAdminAccount = true
    override fun createLayout(): ViewBinding { //界面布局
        ui = ActivityAccountModifyPasswordBinding.inflate(layoutInflater, null, false)
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An intent without the "Account" extra finishes the screen, and isAdminAccount keeps its
        // default of true for the rest of onCreate.
        if (intent.hasExtra("Account"))
            isAdminAccount = intent.getBooleanExtra("Account", true)
        else
            finish()
        ui.toolbar.toolbar.setLeftText(getString(R.string.back))
        if (isAdminAccount)
            ui.toolbar.toolbar.setCenterTitleText(getString(R.string.account_modifyAdminPassword))
        else
            ui.toolbar.toolbar.setCenterTitleText(getString(R.string.account_modifyPassword))
        // the index tells the shared handler which toolbar button it serves
        ui.toolbar.toolbar.setLeftBackClickListener(PasswordActionHandler(0, this))
        ui.toolbar.toolbar.setRightSaveText(getString(R.string.save))
        ui.toolbar.toolbar.setRightSaveClickListener(PasswordActionHandler(1, this))
        // Each watcher is given its own tip TextView, so every field updates only its own hint.
        ui.inputOldPasswordET.addTextChangedListener(PasswordTipWatcher(ui.inputOldPasswordTipTv))
        ui.inputNewPasswordET.addTextChangedListener(PasswordTipWatcher(ui.inputNewPasswordTipTv))
        ui.inputNewPasswordAgainET.addTextChangedListener(PasswordTipWatcher(ui.inputNewPasswordAgainTipTv))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onModifyPasswordEvent(event: ModifyPasswordEvent) {
        if (event.enabled) {
            showShortToast(this, getString(R.string.modifyPasswordOk))
            // The manager is refreshed and the logout command sent before LoginActivity opens, and
            // finish comes last so this screen does not stay in the back stack behind the login
            // screen.
            settings.shelfManager.refresh()
            sendCommand("logout")
            startActivity(LoginActivity::class.java)
            finish()
        } else
            showContentDialog(getString(R.string.modifyPasswordFail))
    }
}
