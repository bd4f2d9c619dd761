/*
 * Wraps one mutable GatewayResultCode in a property named state.
 */
package app.bean

import app.device.status.GatewayResultCode

class ResultStateHolder(
    var state: GatewayResultCode
)
