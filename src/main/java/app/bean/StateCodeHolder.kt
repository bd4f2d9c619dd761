/*
 * Wraps one GatewayResultCode in a read-only property named stateCode.
 */
package app.bean

import app.device.status.GatewayResultCode

class StateCodeHolder(val stateCode: GatewayResultCode)
