/*
 * Takes a gateway MAC and type byte but keeps neither as properties.
 */
package app.bean

class GatewayMacAndType(gatewayMac: String, type: Byte)
