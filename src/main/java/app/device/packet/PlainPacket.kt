/*
 * Runs the inherited parseFields at construction but keeps no fields; toBytes returns two zero
 * bytes.
 */
package app.device.packet

import l.a.b.frame.SecureFrame

class PlainPacket(packetData: ByteArray) : SecureFrame(packetData) {
    init {
        val p = parseFields(packetData)
    }
    override fun toBytes(): ByteArray {
        return byteArrayOf(0,0);
    }

}
