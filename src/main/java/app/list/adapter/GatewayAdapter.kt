/*
 * Binds each Gateway to a row showing its decoded name, device count, online state, IP, hex MAC
 * and an update badge. When showStatus is on, the name gets a colored adding or removing suffix,
 * and a zero count is replaced by an empty-list message. Taps pass through
 * GatewayItemClickListener to gatewayClickListener.onGateway, which must be set before the first
 * tap.
 */
package app.list.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.gateway.Gateway
import app.util.ByteUtils
import app.scene.holder.GatewayViewHolder
import app.common.TextHighlighter
import app.listener.GatewayListener
import com.soldavel.lms.R

/**
 * 网关
 */

class GatewayAdapter(
    private val context: Context,
    gateways: List<Gateway>,
    defaultShowStatus: Boolean
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    var gateways: List<Gateway>
    /**
     * Set once at construction from defaultShowStatus; nothing here changes it afterwards.
     */
    private var showStatus: Boolean
    internal lateinit var gatewayClickListener: GatewayListener

    init {
        this.showStatus = defaultShowStatus
        this.gateways = gateways
    }

    override fun getItemCount(): Int {
        return gateways.size
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as GatewayViewHolder
        val gateway = gateways[position]
        val gateName = ByteUtils.bytesToString(gateway.gatewayName)
        // The count label is the resource string, a space, then hasDeviceNumber. The showStatus
        // branch below may overwrite it.
        val deviceNumStr = context.getString(R.string.username_regex_key) + " " + gateway.hasDeviceNumber
        viewHolder.gatewayDeviceNumTv.text = deviceNumStr
        viewHolder.gatewayName.text = gateName
        if (showStatus) {
            //新添加的
            if (gateway.isNewAdd) {


                // Only isNewAdd picks the adding suffix. Every other gateway in status mode gets
                // the removing suffix, so in this mode every name carries one of the two.
                val stringSB = "(" + context.getString(R.string.adding_status) + ")"


                // The adding color is the same as the online icon color, and the removing color in
                // the next branch is the same as the remote icon color.
                val spannableText = TextHighlighter(
                    context,
                    gateName,
                    stringSB,
                    Color.parseColor("#39B242")
                )
                    .buildSizedText()
                    .spannable
                viewHolder.gatewayName.text = spannableText


            } else {


                val stringSB = "(" + context.getString(R.string.removing_status) + ")"


                val spannableText = TextHighlighter(
                    context,
                    gateName,
                    stringSB,
                    Color.parseColor("#F2CB2D")
                )
                    .buildSizedText()
                    .spannable
                viewHolder.gatewayName.text = spannableText


            }

            // This runs after the count label has been set, so a gateway with zero devices shows
            // the empty-list message, but only in status mode.
            if (gateway.hasDeviceNumber == 0) {
                viewHolder.gatewayDeviceNumTv.text = context.getString(R.string.error_list_empty)
            }
        }


        //--------------设置网关状态图标----------------
        if (gateway.isRemote) {
            // Remote is checked before offline, so a gateway flagged both remote and offline is
            // shown as remote online.
            viewHolder.gatewayStateIcon.setTextColor(Color.parseColor("#F2CB2D"))
            viewHolder.gatewayStateText.text = context.getString(R.string.remote_online)
        } else if (gateway.isOffline) {
            viewHolder.gatewayStateIcon.setTextColor(Color.parseColor("#B3B3B3"))
            viewHolder.gatewayStateText.text = context.getString(R.string.status_offline)
        } else {
            viewHolder.gatewayStateIcon.setTextColor(Color.parseColor("#39B242"))
            viewHolder.gatewayStateText.text = context.getString(R.string.status_online)
        }


        //--------------是否可以升级----------------
        if (gateway.isCanUpdateCC2538 || gateway.isCanUpdateSTM32) {
            // Either firmware flag alone makes the badge visible. Otherwise it is GONE, so it
            // takes no space.
            viewHolder.gatewayUpdateAbleTv.visibility = View.VISIBLE
        } else {
            viewHolder.gatewayUpdateAbleTv.visibility = View.GONE
        }
        viewHolder.gatewayIpTv.text = gateway.ip
        viewHolder.gatewayMacTv.text = ByteUtils.toHexString(gateway.gatewayMacAddress)
        // A new listener is built on every bind, so a recycled row reports the gateway now bound
        // to it.
        viewHolder.gatewayItemLayout.setOnClickListener(GatewayItemClickListener(this, gateway))


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_gateway, parent, false);
        return GatewayViewHolder(view)
    }

    fun setOnClickListener(gatewayClickListener: GatewayListener) {
        this.gatewayClickListener = gatewayClickListener

    }
}
