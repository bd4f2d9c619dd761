/*
 * Forwards a row click to the adapter's onAccountClickListener, passing the account captured when
 * the row was bound.
 */
package app.list.adapter

import android.view.View
import app.device.model.AccountInfo

/**
 * 账户管理，进入账户详情列表  点击监听事件
 **/
internal class AccountClickListener(private val adapter: AccountAdapter, private val account: AccountInfo) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onAccountClickListener.onDeviceInfo(account)
    }
}
