/*
 * Splits the bytes returned by parseFields into a two-byte device address and the remaining
 * payload; toBytes returns only the address.
 */
package app.device.packet

import l.a.b.frame.SecureFrame

class AddressedDataPacket(packetData: ByteArray) : SecureFrame(packetData) {
    lateinit var deviceAddress: ByteArray
    lateinit var payload: ByteArray

    init {
        this.parseData(this.parseFields(packetData))
    }

    override fun toBytes(): ByteArray {
        return deviceAddress
    }

    fun parseData(packetData: ByteArray) {
        // Throws if fewer than 2 bytes arrive; exactly 2 bytes leave payload empty.
        deviceAddress = packetData.copyOfRange(0, 2)
        payload = packetData.copyOfRange(2, packetData.size)
    }
}
