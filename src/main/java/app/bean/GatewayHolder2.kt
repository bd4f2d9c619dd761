/*
 * Module-internal holder for one reassignable Gateway reference.
 */
package app.bean

import app.gateway.Gateway

internal class GatewayHolder2(
    var gateway: Gateway
)
