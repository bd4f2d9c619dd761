/*
 * Decodes a body of at least 14 bytes from parseFields: factory ID at 1-2 and firmware ID at 3-4
 * through reverse2, the version at 5-8 through reverse4, 9-12 copied unchanged, and the checksum
 * at 13.
 */
package app.device.packet

import app.util.ByteUtils
import l.a.b.frame.SecureFrame

class DeviceExtendedPacket(packetData: ByteArray) : SecureFrame(packetData) {
    lateinit var factoryId:ByteArray
    lateinit var firmwareId:ByteArray
    lateinit var deviceVersion:ByteArray
    lateinit var payload3:ByteArray
    /**
     * The default 63 lasts only until init runs parse, which overwrites it from offset 13.
     */
    var checksum:Byte=63
    init {
        val p = parseFields(packetData)
        parse(p)
    }
    /**
     * Returns a new two-byte zero array whatever was parsed.
     */
    override fun toBytes(): ByteArray {
        return byteArrayOf(0,0);
    }
    fun parse(packetData: ByteArray){
        val type = packetData[0]
        this.factoryId = ByteUtils.reverse2(packetData.copyOfRange(1,3));
        this.firmwareId = ByteUtils.reverse2(packetData.copyOfRange(3,5));
        this.deviceVersion = ByteUtils.reverse4(packetData.copyOfRange(5,9));
        this.payload3 = packetData.copyOfRange(9,13)
        this.checksum = packetData[13]
    }
}
