/*
 * Slices parseFields output into header 0-1, sequence 2-3, flag 4, meterId 5-8, timestamp 9-12 and
 * totalEnergy 13-16. Any later bytes are ignored.
 */
package app.packet.meter

import l.a.b.frame.StatusFrame
import app.util.EmptyBuffers

class MeterFrameShortPacket(packetData: ByteArray) : StatusFrame(packetData) {
    var header: ByteArray = EmptyBuffers.BUFFER_2
        private set
    var sequence: ByteArray = EmptyBuffers.BUFFER_2
        private set
    var flag: Byte = 0
        private set
    var meterId: ByteArray = EmptyBuffers.BUFFER_4
        private set
    var timestamp: ByteArray = EmptyBuffers.BUFFER_4
        private set
    var totalEnergy: ByteArray = EmptyBuffers.BUFFER_4
        private set

    init {
        parseFrame(parseFields(packetData))
    }

    fun parseFrame(packetData: ByteArray) {
        // With fewer than 17 bytes, every field keeps its EmptyBuffers default and flag stays 0.
        // The defaults are in place because the fields are declared above init.
        if (packetData.size < 17) {
            return
        }
        header = packetData.copyOfRange(0, 2)
        sequence = packetData.copyOfRange(2, 4)
        flag = packetData[4]
        meterId = packetData.copyOfRange(5, 9)
        timestamp = packetData.copyOfRange(9, 13)
        totalEnergy = packetData.copyOfRange(13, 17)

    }
}
