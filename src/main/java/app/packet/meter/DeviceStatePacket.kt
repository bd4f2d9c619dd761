/*
 * Splits the bytes returned by the inherited parseFields into 30-byte device records and turns
 * each record into a DeviceStateInfo in deviceStateInfoList. The constructor runs this once.
 * Calling parseDeviceStates again replaces the list whenever the length is a multiple of 30.
 */
package app.packet.meter

import app.device.model.DeviceStateInfo
import l.a.b.frame.StatusFrame
import app.util.ByteUtils
import java.util.Arrays

class DeviceStatePacket(packetData: ByteArray) : StatusFrame(packetData) {

    /**
     * Stays uninitialized when the parsed length is not a multiple of 30, so reading it then
     * throws. An empty input gives an empty list.
     */
    lateinit var deviceStateInfoList: ArrayList<DeviceStateInfo>
        private set

    init {
        parseDeviceStates(parseFields(packetData))
    }

    /**
     * 解析设备状态
     */
    fun parseDeviceStates(packetData: ByteArray) {
        val packetDataSize = packetData.size
        if (packetDataSize % 30 == 0) {
            deviceStateInfoList = ArrayList()
            var deviceStartIndex = 0
            var deviceEndIndex: Int
            while (deviceStartIndex < packetDataSize) {
                val deviceStateInfo = DeviceStateInfo()

                // Each record holds the MAC in bytes 0-7, the endpoint in byte 8, time text in
                // bytes 9-28 and the state in byte 29. For the second record these are 30-37, 38,
                // 39-58 and 59.
                deviceEndIndex = deviceStartIndex + 8
                val deviceMac = Arrays.copyOfRange(packetData, deviceStartIndex, deviceEndIndex)
                // 端口号
                val endpoint = packetData[deviceEndIndex]
                // 状态时间
                val stateTimeStartIndex = deviceEndIndex + 1
                deviceEndIndex = deviceStartIndex + 29
                val dateArray = Arrays.copyOfRange(packetData, stateTimeStartIndex, deviceEndIndex)
                // 状态值
                val state = packetData[deviceEndIndex]
                deviceStateInfo.deviceMac = deviceMac
                deviceStateInfo.endpoint = endpoint
                val timeStr = ByteUtils.bytesToString(dateArray).trim()
                // The trimmed text is split on single spaces: "A B" gives date "A" and time "B",
                // and text with no space leaves time empty.
                val timeParts = timeStr.split(" ")
                val date = timeParts[0]
                val time = timeParts.getOrElse(1) { "" }
                deviceStateInfo.errorDate = date
                deviceStateInfo.errorTime = time
                // The endpoint is appended as signed decimal text, so 0x81 adds "-127" after the
                // MAC hex.
                deviceStateInfo.deviceId = ByteUtils.toHexString(deviceMac) + endpoint

                deviceStateInfoList.add(deviceStateInfo)
                deviceStartIndex += 30
            }
        } else {
            println("error packetDataLen: $packetDataSize")
        }
    }
}
