/*
 * Wraps one mutable gateway name string, required at construction.
 */
package app.bean

class GatewayName(
    var gatewayName: String
)
