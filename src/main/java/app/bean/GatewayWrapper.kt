/*
 * Public holder for one reassignable Gateway reference, set at construction.
 */
package app.bean

import app.gateway.Gateway

class GatewayWrapper(
    /**
     * 网关
     */
    var gateway: Gateway
)
