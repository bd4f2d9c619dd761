/*
 * Extracts a device address and, when present, a high and a low value byte from the frame body;
 * toBytes returns the address.
 */
package app.device.packet

import l.a.b.frame.SecureFrame

class ParameterPacket(packetData: ByteArray) : SecureFrame(packetData) {
    var valueHigh: Byte = 0
    var valueLow: Byte = 0
    var deviceAddress: ByteArray = ByteArray(0)

    init {
        this.parseData(this.parseFields(packetData))
    }

    override fun toBytes(): ByteArray {
        return deviceAddress
    }

    fun parseData(packetData: ByteArray) {
        deviceAddress = packetData.copyOfRange(0, 2)
        // Index 2 is read unconditionally, so a body needs at least 3 bytes.
        val field3 = packetData[2]
        // Both optional bytes (offsets 3 and 4) must be present
        if (packetData.size < 5) {
            return
        }
        valueHigh = packetData[3]
        valueLow = packetData[4]
    }
}
