/*
 * Decodes a body of at least 12 bytes from parseFields: the address at 0-1, the status byte at 3,
 * factory ID at 4-5 and firmware ID at 6-7 through reverse2, and the version at 8-11 through
 * reverse4. toBytes returns the stored address.
 */
package app.device.packet

import app.util.ByteUtils
import l.a.b.frame.SecureFrame

class DeviceStatusPacket(packetData: ByteArray) : SecureFrame(packetData) {
  lateinit var deviceAddress : ByteArray
  var status:Byte=0
  lateinit var factoryId:ByteArray
  lateinit var firmwareId:ByteArray
  lateinit var deviceVersion:ByteArray
  init {
      val p = parseFields(packetData)
      parse(p)
  }
  override fun toBytes(): ByteArray {
      return this.deviceAddress;
  }
  fun parse(packetData: ByteArray){
      this.deviceAddress = ByteUtils.reverse2(packetData.copyOfRange(0,2));
      val button = packetData[2]
      this.status = packetData[3]
      this.factoryId = ByteUtils.reverse2(packetData.copyOfRange(4,6));
      this.firmwareId = ByteUtils.reverse2(packetData.copyOfRange(6,8));
      this.deviceVersion = ByteUtils.reverse4(packetData.copyOfRange(8,12));
  }
}
