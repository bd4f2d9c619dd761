/*
 * Filters the account list as the user types in the search box. Matches are copied into
 * pendingAccounts and handed, with the trimmed search key, to the list adapter.
 */
package app.account.listener

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import app.util.ByteUtils
import com.soldavel.lms.activity.Account.AccountListActivity

class AccountSearchWatcher(private val activity: AccountListActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // 监听账号搜索输入变化
        if (!TextUtils.isEmpty(s.toString())) {
            activity.pendingAccounts.clear()
            for (account in activity.accountList) {
                // accountName is held as bytes and decoded here before a case-sensitive substring
                // test.
                if (ByteUtils.bytesToString(account.accountName)
                        .contains(s.toString().trim())
                ) {
                    activity.pendingAccounts.add(account)
                }
            }
        } else {
            activity.pendingAccounts.clear()
            activity.pendingAccounts.addAll(activity.accountList)
        }
        // 有结果时刷新列表，无结果时通知适配器列表已变化
        if (activity.pendingAccounts.isNotEmpty()) {
            activity.adapter.accounts = activity.pendingAccounts
            activity.adapter.key = s.toString().trim()
            activity.adapter.notifyDataSetChanged()
        } else {
            activity.adapter.notifyDataSetChanged()
        }
    }
}
