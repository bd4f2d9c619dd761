/*
 * Opens the account edit screen for a tapped account, passing the AccountInfo as the "Account"
 * extra and 0 as the "Type" extra.
 */
package app.account.listener

import android.content.Intent
import app.device.model.AccountInfo
import app.listener.DeviceInfoListener
import com.soldavel.lms.activity.Account.AccountEditActivity
import com.soldavel.lms.activity.Account.AccountListActivity

class AccountItemClickListener(private val activity: AccountListActivity) : DeviceInfoListener {
    override fun onDeviceInfo(simpleAccount: AccountInfo) {
        val intent = Intent(activity, AccountEditActivity::class.java)
        intent.putExtra("Type", 0)
        // putExtra only accepts the AccountInfo if it is Parcelable or Serializable.
        intent.putExtra("Account", simpleAccount)
        activity.startActivity(intent)
    }

}
