/*
 * Decodes a cluster message: the constructor passes the raw frame to the inherited parseFields and
 * slices the returned body into address, sequence, cluster ID, command, option and a data block.
 * The two-byte fields go through ByteUtils.reverse2 before they are stored.
 */
package app.device.packet

import app.util.ByteUtils
import l.a.b.frame.SecureFrame
import java.util.Arrays

class ClusterPacket(packetData: ByteArray) : SecureFrame(packetData) {
    private lateinit var deviceAddress : ByteArray
    private var sequence3:Byte=0
    private lateinit var clusterID :ByteArray
    private var command: Byte =0
    private var option: Byte =0
    private lateinit var cmdFormatData : ByteArray
    init {
        val p = parseFields(packetData)
        parse(p)
    }
    /**
     * Returns the stored address array itself, not a copy, so a caller that writes into it also
     * changes this packet's field; the getters below hand out their arrays the same way.
     */
    override fun toBytes(): ByteArray {
        return this.deviceAddress;
    }
    /**
     * Offsets are 0-1 address, 2 sequence, 3-4 cluster ID, 5 command, 6 option and 7-49 data. A
     * body shorter than 7 bytes throws. cmdFormatData is always 43 bytes long, and any bytes past
     * offset 49 are dropped.
     */
    fun parse(packetData: ByteArray){
        this.deviceAddress = ByteUtils.reverse2(packetData.copyOfRange(0,2));
        this.sequence3 = packetData[2]
        this.clusterID = ByteUtils.reverse2(packetData.copyOfRange(3,5));
        this.command = packetData[5]
        this.option = packetData[6]
        // pads with zeros when the packet is shorter than 50 bytes
        this.cmdFormatData = Arrays.copyOfRange(packetData, 7, 50);
    }

    @JvmName("getDeviceAddress")
    fun getDeviceAddress() :ByteArray {
        return this.deviceAddress
    }
    @JvmName("getSequence")
    fun getSequence() :Byte {
        return this.sequence3
    }
    @JvmName("getClusterID")
    fun getClusterID() :ByteArray {
        return this.clusterID
    }
    @JvmName("getCommand")
    fun getCommand() :Byte {
        return this.command
    }
    @JvmName("getOption")
    fun getOption() :Byte {
        return this.option
    }
    @JvmName("getCmdFormatData")
    fun getCmdFormatData() :ByteArray {
        return this.cmdFormatData
    }
}
