/*
 * Reads a two-byte device address followed by status and mode bytes; toBytes returns the address
 * array itself, not a copy.
 */
package app.device.packet

import l.a.b.frame.SecureFrame

class StatusPacket(packetData: ByteArray) : SecureFrame(packetData) {
    var statusCode: Byte = 0
    var modeCode: Byte = 0
    var deviceAddress: ByteArray = ByteArray(0)

    init {
        this.parseData(this.parseFields(packetData))
    }

    override fun toBytes(): ByteArray {
        return deviceAddress
    }

    fun parseData(packetData: ByteArray) {
        // Needs at least 4 bytes; any later bytes are ignored.
        deviceAddress = packetData.copyOfRange(0, 2)
        statusCode = packetData[2]
        modeCode = packetData[3]
    }
}
