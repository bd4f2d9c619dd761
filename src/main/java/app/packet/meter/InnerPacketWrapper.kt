/*
 * Stores the parseFields result as innerPacket. The public setInnerPacket can replace it later,
 * although the property's own setter is private.
 */
package app.packet.meter

import l.a.b.frame.StatusFrame

/**
 * 内部报文包装
 */
class InnerPacketWrapper(packetData: ByteArray) : StatusFrame(packetData) {
    lateinit var innerPacket: ByteArray
        private set

    init {
        val fields = parseFields(packetData)
        setInnerPacket(fields)
    }

    fun setInnerPacket(packetData: ByteArray) {
        innerPacket = packetData
    }
}
