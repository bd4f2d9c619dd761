/*
 * Takes a gateway MAC, index and IP list but keeps none as properties.
 */
package app.bean

class GatewayIpInfo(
    gatewayMac: String,
    index: Int,
    ipList: ArrayList<String>
)
