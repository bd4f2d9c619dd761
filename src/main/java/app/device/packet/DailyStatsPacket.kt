/*
 * Decodes a daily statistics body into a device address, status, mode and level bytes,
 * day/hour/minute/second codes, and two-byte time, voltage, current and power fields; toBytes
 * returns the address.
 */
package app.device.packet

import app.util.EmptyBuffers
import l.a.b.frame.SecureFrame

class DailyStatsPacket(packetData: ByteArray) : SecureFrame(packetData) {
    var alarmCode: Byte = 0
    var errorCode: Byte = 0
    var warnCode: Byte = 0
    var status: Byte = 0
    var mode: Byte = 0
    var level: Byte = 0
    var dayCode: Byte = 0
    var hourCode: Byte = 0
    var minuteCode: Byte = 0
    var secondCode: Byte = 0

    var deviceAddress: ByteArray = EmptyBuffers.BUFFER_2
    var timeData: ByteArray = EmptyBuffers.BUFFER_2
    var voltageData: ByteArray = EmptyBuffers.BUFFER_2
    var currentData: ByteArray = EmptyBuffers.BUFFER_2
    var powerData: ByteArray = EmptyBuffers.BUFFER_2

    init {
        this.parseData(this.parseFields(packetData))
    }

    override fun toBytes(): ByteArray {
        return deviceAddress
    }

    fun parseData(packetData: ByteArray) {
        deviceAddress = packetData.copyOfRange(0, 2)
        status = packetData[2]
        mode = packetData[3]
        level = packetData[4]
        dayCode = packetData[5]
        hourCode = packetData[6]
        minuteCode = packetData[7]
        secondCode = packetData[8]
        timeData = packetData.copyOfRange(9, 11)
        alarmCode = packetData[11]
        voltageData = packetData.copyOfRange(12, 14)
        // The bare copyOfRange calls keep no result; they affect only whether a short body throws.
        packetData.copyOfRange(14, 16) // Ignored block
        errorCode = packetData[16]
        warnCode = packetData[17]
        packetData.copyOfRange(11, 13) // Ignored block
        currentData = packetData.copyOfRange(13, 15)
        packetData.copyOfRange(15, 17) // Ignored block
        // A body needs at least 19 bytes; anything shorter throws out of the constructor.
        powerData = packetData.copyOfRange(17, 19)
        // Bytes 19 and 20 are optional: a shorter body makes this copy throw, and the catch lets
        // parsing finish.
        try {
            packetData.copyOfRange(19, 21)
        } catch (e: Exception) {
            // ignore
        }
    }
}
