package app.device.packet

import l.a.b.frame.SecureFrame

/**
 * A motion sensor's parameters, the answer (code 0xAB) to its 0x2B query: [0..1] address [2] endpoint, then the
 * parameters PacketDispatcher.postMicrowaveParams reads.
 */
class MicrowaveParamsPacket(packetData: ByteArray) : SecureFrame(packetData) {
    var deviceAddress: ByteArray = ByteArray(0)
    var endpoint: Byte = 0
    var params: ByteArray = ByteArray(0)

    init {
        this.parseData(this.parseFields(packetData))
    }

    override fun toBytes(): ByteArray {
        return deviceAddress
    }

    fun parseData(packetData: ByteArray) {
        if (packetData.size < 18) {
            disabled = true
            return
        }
        deviceAddress = packetData.copyOfRange(0, 2)
        endpoint = packetData[2]
        params = packetData.copyOfRange(3, packetData.size)
    }
}
