/*
 * Keeps one row's Gateway and, on tap, passes it to the adapter's gatewayClickListener.onGateway.
 */
package app.list.adapter

import android.view.View
import app.gateway.Gateway

internal class GatewayItemClickListener(
    private val adapter: GatewayAdapter,
    private val gateway: Gateway
) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.gatewayClickListener.onGateway(gateway)
    }
}
