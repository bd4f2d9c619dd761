/*
 * Cuts parseFields output into fixed slices: header 0-1, sequence 2-3, flag 4, meterId 5-8,
 * timestamp 9-12, totalEnergy 13-16, two skipped bytes 17-18, and payload from byte 19 on.
 */
package app.packet.meter

import l.a.b.frame.StatusFrame
import app.util.EmptyBuffers

class MeterFramePacket(packetData: ByteArray) : StatusFrame(packetData) {

    /**
     * These are declared before init, so the defaults are set first and then overwritten. With
     * fewer than 19 bytes they keep their defaults and payload stays uninitialized.
     */
    var header: ByteArray = EmptyBuffers.BUFFER_2
    var sequence: ByteArray = EmptyBuffers.BUFFER_2
    var flag: Byte = 0
    var meterId: ByteArray = EmptyBuffers.BUFFER_4
    var timestamp: ByteArray = EmptyBuffers.BUFFER_4
    var totalEnergy: ByteArray = EmptyBuffers.BUFFER_4
    lateinit var payload: ByteArray

    init {
        parseFrame(parseFields(packetData))
    }

    fun parseFrame(packetData: ByteArray) {
        if (packetData.size < 19) {
            return
        }
        header = packetData.copyOfRange(0, 2)
        sequence = packetData.copyOfRange(2, 4)
        flag = packetData[4]
        meterId = packetData.copyOfRange(5, 9)
        timestamp = packetData.copyOfRange(9, 13)
        totalEnergy = packetData.copyOfRange(13, 17)
        val reserved = packetData.copyOfRange(17, 19)
        payload = packetData.copyOfRange(19, packetData.size)
    }
}
