/*
 * Reads the address from the body's first two bytes without reversing them. If a third byte exists
 * it becomes sequence2 and sets hasSequence. A body of exactly 2 bytes leaves the sequence at 0
 * and the flag false.
 */
package app.device.packet

import l.a.b.frame.SecureFrame

class DeviceSequencePacket(packetData: ByteArray):SecureFrame(packetData) {
    lateinit var deviceAddress : ByteArray
    var sequence2:Byte=0
     var hasSequence:Boolean=false
    init {
        val p = parseFields(packetData)
        parse(p)
    }
    override fun toBytes(): ByteArray {
        return this.deviceAddress;
    }
    fun parse(packetData: ByteArray){
        this.deviceAddress = packetData.copyOfRange(0,2);
        if(packetData.size>2){
            this.sequence2 = packetData[2]
            this.hasSequence=true;
        }
    }
}
