/*
 * Needs six or more bytes from parseFields, then cuts them into local slices of four bytes, two
 * bytes and the remainder, which is empty at exactly six. Nothing is stored.
 */
package app.packet.meter

import l.a.b.frame.StatusFrame

class HeaderSplitPacket(packetData: ByteArray) : StatusFrame(packetData) {

    init {
        parseSplitHeader(parseFields(packetData))
    }

    fun parseSplitHeader(packetData: ByteArray) {
        if (packetData.size < 6) {
            return
        }
        val header0 = packetData.copyOfRange(0, 4)
        val header1 = packetData.copyOfRange(4, 6)
        val header2 = packetData.copyOfRange(6, packetData.size)
    }
}
