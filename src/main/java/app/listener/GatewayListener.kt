/*
 * Single-method callback that receives a Gateway.
 */
package app.listener

import app.gateway.Gateway

interface GatewayListener {
    fun onGateway(gateway: Gateway)
}
