/*
 * Decodes a frame body into a device address, status and mode bytes and up to eight two-byte
 * channel values, choosing the channel layout by body length. The constructor runs parseFields and
 * then parseData. Channels the chosen layout does not cover keep their EmptyBuffers default, and
 * toBytes returns the address array itself.
 */
package app.device.packet

import app.util.EmptyBuffers
import l.a.b.frame.SecureFrame

class ChannelDataPacket(packetData: ByteArray) : SecureFrame(packetData) {
    var statusCode: Byte = 0
    var modeCode: Byte = 0
    var deviceAddress: ByteArray = EmptyBuffers.BUFFER_2
    var channelOne: ByteArray = EmptyBuffers.BUFFER_2
    var channelTwo: ByteArray = EmptyBuffers.BUFFER_2
    var channelThree: ByteArray = EmptyBuffers.BUFFER_2
    var channelFour: ByteArray = EmptyBuffers.BUFFER_2
    var channelFive: ByteArray = EmptyBuffers.BUFFER_2
    var channelSix: ByteArray = EmptyBuffers.BUFFER_2
    var channelSeven: ByteArray = EmptyBuffers.BUFFER_2
    var channelEight: ByteArray = EmptyBuffers.BUFFER_2

    /**
     * This runs after the property initializers above, so the parsed values replace the defaults
     * instead of being reset by them.
     */
    init {
        this.parseData(this.parseFields(packetData))
    }

    override fun toBytes(): ByteArray {
        return deviceAddress
    }

    fun parseData(packetData: ByteArray) {
        // Start of packet: device address
        deviceAddress = packetData.copyOfRange(0, 2)

        // 2 bytes at offset 2..3
        statusCode = packetData[2]
        modeCode = packetData[3]

        // Lengths other than 16 need at least 10 bytes. For example, 12 bytes fill channelOne,
        // channelTwo, channelSeven and channelEight, while 16 bytes leave channelOne and
        // channelEight at their defaults.
        if (packetData.size == 16) {
            // 16-byte packet: six 2-byte values from offset 4
            channelThree = packetData.copyOfRange(4, 6)
            channelFour = packetData.copyOfRange(6, 8)
            channelFive = packetData.copyOfRange(8, 10)
            channelSix = packetData.copyOfRange(10, 12)
            channelTwo = packetData.copyOfRange(12, 14)
            channelSeven = packetData.copyOfRange(14, 16)
        } else {
            // channelOne at offsets 4..5
            channelOne = packetData.copyOfRange(4, 6)
            // channelTwo at offsets 6..7
            channelTwo = packetData.copyOfRange(6, 8)
            // channelSeven at offsets 8..9
            channelSeven = packetData.copyOfRange(8, 10)
            if (packetData.size == 12) {
                channelEight = packetData.copyOfRange(10, 12)
            }
        }
    }
}
