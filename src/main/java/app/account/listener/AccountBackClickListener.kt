/*
 * Closes the account manager screen when its back control is tapped, returning to the screen
 * beneath it.
 */
package app.account.listener

import android.view.View
import com.soldavel.lms.activity.Account.AccountManagerActivity

class AccountBackClickListener(private val activity: AccountManagerActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // 关闭页面
        activity.finish()
    }
}
