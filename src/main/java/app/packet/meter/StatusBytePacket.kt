/*
 * Takes the first parseFields byte as statusByte, leaving it at 0 on empty input. fixedFlag is
 * always 0x01 and is not parsed.
 */
package app.packet.meter

import l.a.b.frame.StatusFrame

class StatusBytePacket(packetData: ByteArray) : StatusFrame(packetData) {
    var statusByte: Byte = 0
        private set
    val fixedFlag: Byte = 0x01
    init {
        parseStatus(parseFields(packetData))
    }
    fun parseStatus(packetData: ByteArray) {
        if (packetData.isEmpty()) {
            return
        }
        statusByte = packetData[0]
    }

}
