/*
 * Decodes a fixed 15-byte energy report made of the device address, status, two-byte active time,
 * level, two-byte run time, type, two-byte power data and a final checksum byte; toBytes returns
 * the address.
 */
package app.device.packet

import app.util.EmptyBuffers
import l.a.b.frame.SecureFrame

class EnergyReportPacket(packetData: ByteArray) : SecureFrame(packetData) {
    var statusCode: Byte = 0
    var levelCode: Byte = 0
    var typeCode: Byte = 0
    var checksum: Byte = 0

    var deviceAddress: ByteArray = EmptyBuffers.BUFFER_2
    var activeTime: ByteArray = EmptyBuffers.BUFFER_2
    var runTime: ByteArray = EmptyBuffers.BUFFER_2
    var powerData: ByteArray = EmptyBuffers.BUFFER_2

    init {
        this.parseData(this.parseFields(packetData))
    }

    override fun toBytes(): ByteArray {
        return deviceAddress
    }

    fun parseData(packetData: ByteArray) {
        this.deviceAddress = packetData.copyOfRange(0, 2)
        this.statusCode = packetData[2]
        this.activeTime = packetData.copyOfRange(3, 5)
        this.levelCode = packetData[5]
        this.runTime = packetData.copyOfRange(6, 8)
        this.typeCode = packetData[8]
        // Bytes 9 to 11 are read past without being kept; the final read at index 14 means a body
        // under 15 bytes throws from the constructor.
        packetData.copyOfRange(9, 11) // Intermediate check
        packetData[11] // Ignored byte
        this.powerData = packetData.copyOfRange(12, 14)
        this.checksum = packetData[14]
    }
}
