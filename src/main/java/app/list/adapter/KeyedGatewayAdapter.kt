/*
 * Lists gateways by decoded name and highlights the search key inside each name through
 * TextHighlighter. Taps go through KeyedGatewayItemClickListener to
 * gatewayClickListener.onGateway, which must be set before the first tap. A change to key only
 * affects rows bound afterwards, so the caller must notify the adapter for it to show.
 */
package app.list.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import app.gateway.Gateway
import app.util.ByteUtils
import app.scene.holder.GatewaySimpleViewHolder
import app.common.TextHighlighter
import app.listener.GatewayListener
import com.soldavel.lms.R

/**
 * 网关
 */

class
KeyedGatewayAdapter(
    private val context: Context,
    private var gateways: List<Gateway>,
    var key: String
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    // Read only on tap, so rows can be bound before this is set.
    internal lateinit var gatewayClickListener: GatewayListener
    override fun getItemCount(): Int {
        return gateways?.size ?: 0
    }


    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as GatewaySimpleViewHolder
        val gateway = gateways!![position]
        val gateName = ByteUtils.bytesToString(gateway.gatewayName)
        // highlightKeyword may return null; the branch below then falls back to the plain decoded
        // name.
        val text = TextHighlighter(
            context,
            gateName,
            key,
            Color.parseColor("#0081cc")
        )
            .highlightKeyword()
        if (null != text) {
            viewHolder.gatewayName.text = text.spannable
        } else {
            viewHolder.gatewayName.text = gateName
        }

        // A fresh listener on every bind keeps a recycled row tied to its current gateway.
        viewHolder.gatewayItemLayout.setOnClickListener(KeyedGatewayItemClickListener(this, gateway))
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_gateway_simple, parent, false);
        return GatewaySimpleViewHolder(view)
    }

    fun setOnClickListener(gatewayClickListener: GatewayListener) {
        this.gatewayClickListener = gatewayClickListener

    }
}
