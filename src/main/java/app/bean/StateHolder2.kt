/*
 * Module-internal holder for a reassignable GatewayResultCode state.
 */
package app.bean

import app.device.status.GatewayResultCode

internal class StateHolder2(
    var state: GatewayResultCode
)
