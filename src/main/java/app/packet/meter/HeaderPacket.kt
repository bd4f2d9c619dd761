/*
 * Returns when parseFields yields fewer than four bytes, otherwise copies the first four into a
 * local. Nothing is stored.
 */
package app.packet.meter

import l.a.b.frame.StatusFrame

class HeaderPacket(packetData: ByteArray) : StatusFrame(packetData) {

    init {
        parseHeader(parseFields(packetData))
    }

    fun parseHeader(packetData: ByteArray) {
        if (packetData.size < 4) {
            return
        }
        val header0 = packetData.copyOfRange(0, 4)
    }
}
