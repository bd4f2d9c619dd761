/*
 * Takes only the two-byte device address from the frame body, which toBytes returns.
 */
package app.device.packet

import java.util.Arrays
import l.a.b.frame.SecureFrame

class DeviceAddressPacket(packetData: ByteArray) : SecureFrame(packetData) {
     lateinit var deviceAddress: ByteArray

    init {
        this.parseData(this.parseFields(packetData))
    }

    override fun toBytes(): ByteArray {
        return this.deviceAddress
    }

    fun parseData(packetData: ByteArray) {
        // java.util.Arrays.copyOfRange zero-pads a short source, but the index reads below still
        // need 4 bytes.
        this.deviceAddress = Arrays.copyOfRange(packetData, 0, 2)
        val field3 = packetData[2]
        val field4 = packetData[3]
    }
}
