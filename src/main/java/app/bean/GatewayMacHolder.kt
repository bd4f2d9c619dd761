/*
 * Wraps the gateway MAC as one mutable byte array.
 */
package app.bean

class GatewayMacHolder(
    var gatewayMac: ByteArray
)
