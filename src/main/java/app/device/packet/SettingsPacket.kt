/*
 * Decodes a settings body into a device address, nine single-byte codes from offsets 2 to 10, and
 * a two-byte data block; toBytes returns the address.
 */
package app.device.packet

import app.util.EmptyBuffers
import l.a.b.frame.SecureFrame

class SettingsPacket(packetData: ByteArray) : SecureFrame(packetData) {
    var status: Byte = 0
    var mode: Byte = 0
    var level: Byte = 0
    var dayCode: Byte = 0
    var hourCode: Byte = 0
    var minuteCode: Byte = 0
    var secondCode: Byte = 0
    var weekCode: Byte = 0
    var alarmCode: Byte = 0

    var deviceAddress: ByteArray = EmptyBuffers.BUFFER_2
    var dataBlock: ByteArray = EmptyBuffers.BUFFER_2

    init {
        this.parseData(this.parseFields(packetData))
    }

    override fun toBytes(): ByteArray {
        return deviceAddress
    }

    fun parseData(packetData: ByteArray) {
        this.deviceAddress = packetData.copyOfRange(0, 2)
        this.status = packetData[2]
        this.mode = packetData[3]
        this.level = packetData[4]
        this.dayCode = packetData[5]
        this.hourCode = packetData[6]
        this.minuteCode = packetData[7]
        this.secondCode = packetData[8]
        this.weekCode = packetData[9]
        this.alarmCode = packetData[10]
        // Bytes 11 and 12 are skipped; the block at 13 to 14 requires a body of at least 15 bytes,
        // or the constructor throws.
        this.dataBlock = packetData.copyOfRange(13, 15)
    }
}
