/*
 * Shows the stored account list in a vertical RecyclerView and reloads it whenever a
 * password-change or account-update event arrives on the main thread. onCreate sets up the
 * toolbar, hides the search row, and connects the adapter with its click and search listeners. It
 * then calls refreshAccounts, which replaces accountList from settings and hands the new list to
 * the adapter. The adapter must exist before any refresh, so the first refresh comes last in
 * onCreate.
 */
package com.soldavel.lms.activity.Account

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.account.listener.AccountItemClickListener
import app.account.listener.AccountSearchWatcher
import app.bean.AccountUpdateEvent
import app.bean.ModifyPasswordEvent
import app.device.model.AccountInfo
import app.list.adapter.AccountAdapter
import app.ui.binding.ListSearchBinding
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AccountListClickListener

class AccountListActivity : BaseActivity() {
    lateinit var ui: ListSearchBinding
    var accountList = ArrayList<AccountInfo>()
    lateinit var adapter: AccountAdapter
    var pendingAccounts = ArrayList<AccountInfo>()
    /**
     * Keeps the inflated binding in ui as a side effect, since every later method reaches its
     * views through ui.
     */
    override fun createLayout(): ViewBinding = ListSearchBinding.inflate(layoutInflater).also { ui = it }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountModifyPasswordEvent(event: ModifyPasswordEvent) {
        // Only a successful change reloads the list; a failure just shows the dialog and leaves
        // the list as it was.
        if (event.enabled) {
            showContentDialog(getString(R.string.modifyPasswordOk))
            refreshAccounts()
        } else
            showContentDialog(getString(R.string.modifyPasswordFail))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountUpdateEvent(event: AccountUpdateEvent) {
        // The event's contents are not read; any update triggers a full reload.
        refreshAccounts()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.toolbar.toolbar.setLeftText(getString(R.string.back))
        ui.toolbar.toolbar.setCenterTitleText(getString(R.string.account_accountManagement))
        // the index tells the shared listener which toolbar button it serves
        ui.toolbar.toolbar.setLeftBackClickListener(AccountListClickListener(0, this))
        ui.toolbar.toolbar.setRightAddImage(R.drawable.add)
        ui.toolbar.toolbar.setRightAddClickListener(AccountListClickListener(1, this))
        (ui.searchInput.parent as View).visibility = View.GONE
        // The adapter starts with the still-empty accountList; refreshAccounts later swaps in the
        // loaded list through adapter.accounts.
        adapter = AccountAdapter(this, accountList, "")
        ui.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        ui.recyclerView.adapter = adapter
        adapter.setOnAccountClick(AccountItemClickListener(this))
        ui.searchInput.addTextChangedListener(AccountSearchWatcher(this))
        refreshAccounts()
    }

    fun refreshAccounts() {
        accountList = settings.loadDevices(this)
        if (accountList.isEmpty())
            ui.emptyLayout.visibility = View.VISIBLE
        else
            ui.emptyLayout.visibility = View.GONE
        adapter.accounts = accountList
        // A full-data notify is used because the whole list object was replaced.
        adapter.notifyDataSetChanged()
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }


}
