/*
 * Decodes a body of at least 17 bytes from parseFields: the address at 0-1, factory ID at 4-5 and
 * firmware ID at 6-7 through reverse2, the version at 8-11 and start position at 12-15 through
 * reverse4, and the mode at 16. toBytes returns the address array.
 */
package app.device.packet

import app.util.ByteUtils
import l.a.b.frame.SecureFrame

class DeviceStartPacket(packetData: ByteArray) : SecureFrame(packetData) {
    lateinit var deviceAddress : ByteArray
    lateinit var factoryId:ByteArray
    lateinit var firmwareId:ByteArray
    lateinit var deviceVersion:ByteArray
    lateinit var startPosition:ByteArray
    /**
     * The default 63 is overwritten by parse from offset 16 during init.
     */
    var mode:Byte=63
    init {
       val p = parseFields(packetData)
       parse(p)
    }
    override fun toBytes(): ByteArray {
        return this.deviceAddress;
    }
    fun parse(packetData: ByteArray){
        this.deviceAddress = ByteUtils.reverse2(packetData.copyOfRange(0,2));
        val button = packetData[2];
        val notice = packetData[3]
        this.factoryId = ByteUtils.reverse2(packetData.copyOfRange(4,6));
        this.firmwareId = ByteUtils.reverse2(packetData.copyOfRange(6,8));
        this.deviceVersion = ByteUtils.reverse4(packetData.copyOfRange(8,12));
        this.startPosition = ByteUtils.reverse4(packetData.copyOfRange(12,16));
        this.mode = packetData[16]
    }
}
