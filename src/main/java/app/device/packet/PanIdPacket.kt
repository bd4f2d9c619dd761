/*
 * Takes the PAN ID as the first two body bytes, copied without reversing, and the channel from the
 * third byte; a body shorter than 3 bytes throws.
 */
package app.device.packet

import app.util.EmptyBuffers
import l.a.b.frame.SecureFrame

class PanIdPacket(packetData: ByteArray) : SecureFrame(packetData) {

    private lateinit var  panId:ByteArray
    var channel:Byte = 0
    init {
        val s = EmptyBuffers.BUFFER_4
        val p = this.parseFields(packetData)
        parse(p)
    }
    override fun toBytes(): ByteArray {
        return byteArrayOf(0,0);
    }
    public fun parse(packetData: ByteArray){
        this.panId = packetData.copyOfRange(0,2)
        this.channel = packetData[2]
        packetData.copyOfRange(0,3)
    }

    /**
     * Returns the internal array, not a copy.
     */
    public fun getPanId() = this.panId

}
