/*
 * Wraps one mutable Gateway reference, required at construction.
 */
package app.bean

import app.gateway.Gateway

class GatewayHolder(
    var gateway: Gateway
)
