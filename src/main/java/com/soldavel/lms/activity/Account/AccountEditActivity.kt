/*
 * Lets the user edit an existing account or add a new one, picked by the "Type" intent extra.
 * onCreate loads the account and its saved device list, fills the name field, the permission
 * switch and the password rows, and passes this activity to separate listener objects for toolbar
 * clicks, text changes, the switch and delete. Those listeners and the two event-bus handlers
 * share state through the public fields below. A device-list event replaces devices and sets
 * deviceSelected. A delete-state event shows either the result or the warning on the progress
 * dialog.
 */
package com.soldavel.lms.activity.Account

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import app.bean.ToggleFlag
import app.device.model.ScheduleInfo
import app.device.model.AccountInfo
import app.util.ByteUtils
import app.ui.binding.ActivityAccountEditBinding
import app.ui.dialog.MessageDialog
import app.model.holder.DeviceListHolder
import app.account.listener.AccountNameWatcher
import app.account.listener.AccountPasswordAgainWatcher
import app.account.listener.AccountPasswordWatcher
import app.account.listener.AccountSwitchListener
import app.account.listener.DeleteAccountClickListener
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AccountEditClickListener
import unnamed.AccountEditClickListener2

class AccountEditActivity : BaseActivity() {
    lateinit var ui: ActivityAccountEditBinding
    /**
     * Starts empty. It is replaced by the saved list in onCreate and by the event's list in
     * onSelectAccountDeviceBackEvent.
     */
    var devices = arrayListOf<ScheduleInfo>()

    /**
     * Stays -1 when the extra is missing. Only DEFAULT_TYPE (0) gives the edit layout; any other
     * value, -1 included, gives the add layout.
     */
    var type = -1
    var account = AccountInfo()

    var isNewAccount = false
    var deviceSelected = false
    var passwordVisible = false
    var accountModified = false
    var passwordChanged = false
    var isDeleting = false
    var progressDialog: MessageDialog? = null
    /**
     * Stays empty when adding an account, because only the edit branch in onCreate sets it.
     */
    var originalName: String = ""

    override fun createLayout(): ViewBinding {
        ui = ActivityAccountEditBinding.inflate(layoutInflater)
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("Type", -1)
        // Without this extra, the account stays a default AccountInfo and devices stays empty.
        if (intent.hasExtra("Account")) {
            // If the extra is present but null or not an AccountInfo, this cast throws.
            account = intent.getSerializableExtra("Account") as AccountInfo
            // Saved devices are looked up by the account name decoded from its bytes, so two
            // accounts with the same decoded name get the same list.
            devices = settings.loadItems(ByteUtils.bytesToString(account.accountName))
        }

        ui.toolbarCard.toolbar.setLeftText(getString(R.string.Cancel))

        if (type == DEFAULT_TYPE) {
            ui.toolbarCard.toolbar.setCenterTitleText(getString(R.string.Edit_Account))
        } else {
            ui.toolbarCard.toolbar.setCenterTitleText(getString(R.string.Add_Account))
        }

        ui.toolbarCard.toolbar.setLeftBackClickListener(AccountEditClickListener(0, this))
        ui.toolbarCard.toolbar.setRightSaveText(getString(R.string.Save))
        ui.toolbarCard.toolbar.setRightSaveClickListener(AccountEditClickListener(1, this))

        if (type == DEFAULT_TYPE){
            ui.accountNameEditTv.setText(ByteUtils.bytesToString(account.accountName))
            // Read back from the field after setText and trimmed, so it holds the name the user
            // first sees, without surrounding spaces.
            originalName = ui.accountNameEditTv.text.toString().trim()
            passwordVisible = false
            // When editing, the two entry rows are hidden behind the modify-password row until
            // showPasswordFields swaps them.
            ui.accountSetPasswordLayout.visibility = View.GONE
            ui.accountSetPasswordAgainLayout.visibility = View.GONE
            ui.accountModifyPasswordLayout.visibility = View.VISIBLE

            // Only bit 0 of permissionFlag sets the switch. For example, 0x03 masks to 0x01
            // (checked) and 0x02 masks to 0x00 (unchecked).
            ui.accountCanRemoteControlSwitch.setCheck((account.permissionFlag.toInt() and 0x01).toByte() == 0x01.toByte())
            ui.accountDeleteLayout.visibility = View.VISIBLE
        } else {
            showPasswordFields()
            ui.accountDeleteLayout.visibility = View.GONE
        }

        ui.accountModifyPasswordLayout.setOnClickListener(AccountEditClickListener2(0, this))
        ui.accountPasswordAction.setOnClickListener(AccountEditClickListener2(1, this))
        ui.accountNameEditTv.addTextChangedListener(AccountNameWatcher(this@AccountEditActivity))
        ui.accountSetPasswordEditTv.addTextChangedListener(AccountPasswordWatcher(this@AccountEditActivity))
        ui.accountSetPasswordAgainEditTv.addTextChangedListener(AccountPasswordAgainWatcher(this@AccountEditActivity))

        ui.accountCanRemoteControlSwitch.setOnCheckChangeListener(AccountSwitchListener(this@AccountEditActivity))
        ui.accountDeleteLayout.setOnClickListener(DeleteAccountClickListener(this@AccountEditActivity))
    }

    @Subscribe
    fun onSelectAccountDeviceBackEvent(event: DeviceListHolder) {
        deviceSelected = true
        // clear() empties the old list object before devices is pointed at the event's list, so
        // any other holder of the old list now sees it empty.
        devices.clear()
        devices = event.list
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountDeleteStateEvent(event: ToggleFlag) {
        if (event.enabled) progressDialog?.showResult()
        else progressDialog?.showWarning()
    }

    /**
     * Sets passwordVisible together with the layout swap, so the flag always matches which
     * password rows are shown.
     */
    fun showPasswordFields() {
        passwordVisible = true
        ui.accountSetPasswordLayout.visibility = View.VISIBLE
        ui.accountSetPasswordAgainLayout.visibility = View.VISIBLE
        ui.accountModifyPasswordLayout.visibility = View.GONE
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }
}
