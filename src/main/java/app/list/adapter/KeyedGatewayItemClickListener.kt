/*
 * Captures one row's Gateway and, on tap, hands it to the KeyedGatewayAdapter's
 * gatewayClickListener.onGateway.
 */
package app.list.adapter

import android.view.View
import app.gateway.Gateway

internal class KeyedGatewayItemClickListener(
    private val adapter: KeyedGatewayAdapter,
    private val gateway: Gateway
) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.gatewayClickListener.onGateway(gateway)
    }
}
