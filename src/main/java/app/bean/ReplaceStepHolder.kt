/*
 * Wraps one mutable GatewayReplaceStep in a property named state.
 */
package app.bean

import app.device.status.GatewayReplaceStep

class ReplaceStepHolder(
    var state: GatewayReplaceStep
)
