package app.bean

/**
 * A device's address, endpoint and in-gateway index as a gateway reports them; all fields start at zero.
 */
class DeviceIndexEvent {
    var gatewayInfoIndex: Int = 0
    var deviceAddress: ByteArray = byteArrayOf(0, 0)
    var endpoint: Byte = 0
    var devInGatewayIndex: Int = 0
}
