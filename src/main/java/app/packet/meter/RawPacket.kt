/*
 * Keeps the parseFields result. getRawData returns that same array, not a copy, and setRawData
 * replaces it.
 */
package app.packet.meter

import l.a.b.frame.StatusFrame

class RawPacket(packetData: ByteArray) : StatusFrame(packetData) {
    private lateinit var rawData: ByteArray

    init {
        val fields = parseFields(packetData)
        setRawData(fields)
    }

    fun setRawData(packetData: ByteArray) {
        rawData = packetData
    }

    fun getRawData(): ByteArray = rawData
}
