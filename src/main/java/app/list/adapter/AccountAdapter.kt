/*
 * Binds a list of accounts to RecyclerView rows. Each row shows the account name, with the search
 * key highlighted where possible, and an image taken from the account's file path or a default
 * user drawable. A click on a row goes through AccountClickListener to onAccountClickListener.
 * That listener is lateinit, so setOnAccountClick must run before any row is tapped.
 */
package app.list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soldavel.lms.R
import app.common.TextHighlighter
import app.common.ThemeColors
import app.device.model.AccountInfo
import app.listener.DeviceInfoListener
import app.scene.holder.BelongGatewayViewHolder
import app.util.ByteUtils
import com.bumptech.glide.Glide
import java.io.File

class AccountAdapter(private val context: Context, var accounts: ArrayList<AccountInfo>, var key: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is read only when a row is clicked, not while rows are bound. Binding therefore works
     * before it is set, but a click does not.
     */
    lateinit var onAccountClickListener: DeviceInfoListener

    override fun getItemCount(): Int {
        return accounts.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder below only ever creates
        // BelongGatewayViewHolder.
        val bindDeviceHolder: BelongGatewayViewHolder = holder as BelongGatewayViewHolder
        val accountInfo:AccountInfo = accounts[position]

        // 包含关键词的帐户名高亮
        val accountName = ByteUtils.bytesToString(accountInfo.accountName)
        // The name is converted from bytes first. When highlightKeyword returns null, the plain
        // converted name is shown instead.
        val tvName = TextHighlighter(context, accountName, key, ThemeColors.primaryBlue).highlightKeyword()
        if (tvName != null) bindDeviceHolder.deviceName.text = tvName.spannable
        else bindDeviceHolder.deviceName.text = accountName

        // set account image
        val file = File(accountInfo.accountImagePath)
        // If no file exists at the stored path, the bundled dev_user drawable is loaded, so a row
        // never shows nothing.
        if (file.exists()) {
            Glide.with(context).load(file).into(bindDeviceHolder.deviceImage)
        } else Glide.with(context).load(R.drawable.dev_user).into(bindDeviceHolder.deviceImage)

        // 账户  点击监听事件
        bindDeviceHolder.deviceLayout.setOnClickListener(AccountClickListener(this, accountInfo))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dev_item_check_with_tick, parent, false)
        // Every row uses the same layout, whatever the view type.
        return BelongGatewayViewHolder(view)
    }

    fun setOnAccountClick(onAccountClickListener: DeviceInfoListener) {
        this.onAccountClickListener = onAccountClickListener
    }
}
