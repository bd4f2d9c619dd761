/*
 * Reads a device address and, from bodies of 8 or more bytes, state, mode and level codes plus a
 * two-byte payload; toBytes returns the address.
 */
package app.device.packet

import l.a.b.frame.SecureFrame

class DeviceInfoPacket2(packetData: ByteArray) : SecureFrame(packetData) {
    var stateCode: Byte = 0
    var modeCode: Byte = 0
    var levelCode: Byte = 0

    var deviceAddress: ByteArray = ByteArray(0)
    var payload: ByteArray = ByteArray(2)

    init {
        this.parseData(this.parseFields(packetData))
    }

    override fun toBytes(): ByteArray {
        return deviceAddress
    }

    fun parseData(packetData: ByteArray) {
        deviceAddress = packetData.copyOfRange(0, 2)
        val flag = packetData[2]
        // Bodies of 3 to 7 bytes stop here, leaving the codes at 0 and payload as two zero bytes.
        if (packetData.size < 8) {
            return
        }
        stateCode = packetData[3]
        modeCode = packetData[4]
        levelCode = packetData[5]
        payload = packetData.copyOfRange(6, 8)
    }
}
