/*
 * Decodes the same 9-byte layout as DeviceTypePacket, with factory ID at 1-2, firmware ID at 3-4
 * and version at 5-8. The leading type byte is not kept in a field. toBytes returns two zero
 * bytes.
 */
package app.device.packet

import app.util.ByteUtils
import l.a.b.frame.SecureFrame

class DeviceVersionPacket(packetData: ByteArray) : SecureFrame(packetData) {
    lateinit var factoryId:ByteArray
    lateinit var firmwareId:ByteArray
    lateinit var deviceVersion:ByteArray
    init {
        val p = parseFields(packetData)
        parse(p)
    }
    override fun toBytes(): ByteArray {
        return byteArrayOf(0,0);
    }
    fun parse(packetData: ByteArray){
        val type = packetData[0]
        this.factoryId = ByteUtils.reverse2(packetData.copyOfRange(1,3));
        this.firmwareId = ByteUtils.reverse2(packetData.copyOfRange(3,5));
        this.deviceVersion = ByteUtils.reverse4(packetData.copyOfRange(5,9));
    }
}
