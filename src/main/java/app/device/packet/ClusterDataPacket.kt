/*
 * Decodes a cluster report made of a 15-byte header followed by typed items, where each item's
 * first byte selects a timestamp/year, attribute or electricity layout. parseData fills only the
 * fields of the item types it meets and records them in the has* flags. It sets the inherited
 * disabled flag when the body is short, an item overruns it, or a type is unknown. Fields of
 * absent items keep their defaults, and toBytes returns the device address array.
 */
package app.device.packet

import android.util.Log
import app.util.ByteUtils
import app.util.EmptyBuffers
import l.a.b.frame.SecureFrame

class ClusterDataPacket(packetData: ByteArray) : SecureFrame(packetData) {
    var hasAttributeData = false
    var hasElectricityData = false
    var hasYearData = false
    var clusterCount: Byte = 0
    var itemCount: Byte = 0
    var yearFlag: Byte = 0
    var electricityFlag: Byte = 0
    var subtype: Byte = 0
    var subtypeExtra: Byte = 0

    var clusterId: ByteArray = EmptyBuffers.BUFFER_2
    var deviceAddress: ByteArray = EmptyBuffers.BUFFER_2
    var attributeData = ByteArray(8) { 0 } // Default 8 bytes
    var yearData: ByteArray = EmptyBuffers.BUFFER_2
    var yesterdayElectricity: ByteArray = EmptyBuffers.BUFFER_2
    var yesterdayRunTime: ByteArray = EmptyBuffers.BUFFER_2
    var todayElectricity: ByteArray = EmptyBuffers.BUFFER_2
    var todayRuntime: ByteArray = EmptyBuffers.BUFFER_2
    var todayCurrent: ByteArray = EmptyBuffers.BUFFER_2
    var todayPower: ByteArray = EmptyBuffers.BUFFER_2
    var powerRating: ByteArray = EmptyBuffers.BUFFER_2
    var timestamp: ByteArray = EmptyBuffers.BUFFER_4

    init {
        this.parseData(this.parseFields(packetData))
    }

    override fun toBytes(): ByteArray {
        return deviceAddress
    }

    fun parseData(packetData: ByteArray) {
        // The header needs 15 bytes; a shorter body is flagged and every field stays at its
        // default.
        if (packetData.size < 15) {
            disabled = true
            return
        }
        val reverse1 = packetData.copyOfRange(0, 8) // reserved
        clusterCount = packetData[8]
        clusterId = packetData.copyOfRange(9, 11)
        clusterId = ByteUtils.reverse2(clusterId)
        val b = packetData[11]
        deviceAddress = packetData.copyOfRange(12, 14)
        deviceAddress = ByteUtils.reverse2(deviceAddress)
        itemCount = packetData[14]
        // offset starts on the itemCount byte, so the increment at the loop head lands on the
        // first item's type byte.
        var offset = 14
        // i grows by each item's full length (8, 11 or 16), so the loop runs while the summed item
        // lengths stay below itemCount, and a negative itemCount byte skips the loop entirely.
        // Example: itemCount 8 with one type-1 item gives i = 8, which ends the loop.
        var i = 0
        var shouldBreak = false

        // Each item starts with a type byte that selects its layout
        while (itemCount > i && !shouldBreak) {
            // The size test comes first so the type byte is read only while offset is in range;
            // itemLength then checks that the item's fixed bytes fit before the branch reads them.
            offset++
            if (offset >= packetData.size ||
                packetData.size < offset + itemLength(packetData[offset].toInt())
            ) {
                disabled = true
                break
            }
            when (val flag = packetData[offset].toInt()) {
                1 -> {
                    timestamp = packetData.copyOfRange(offset + 1, offset + 5)
                    yearData = packetData.copyOfRange(offset + 1, offset + 3)
                    yearData = ByteUtils.reverse2(yearData)
                    val y1 = packetData[offset + 3]
                    val y2 = packetData[offset + 4]
                    yearFlag = packetData[offset + 5]
                    val y4 = packetData[offset + 6]
                    val y5 = packetData[offset + 7]
                    hasYearData = true
                    // A type-1 item spans 8 bytes, the type byte plus offset+1 to offset+7; adding
                    // 7 here and 1 at the loop head lands on the next type byte.
                    offset += 7
                    i += 8
                }
                2 -> {
                    subtype = packetData[offset + 1]
                    subtypeExtra = packetData[offset + 2]
                    attributeData = packetData.copyOfRange(offset + 3, offset + 11)
                    hasAttributeData = true
                    offset += 10
                    i += 11
                }
                3 -> {
                    yesterdayElectricity = packetData.copyOfRange(offset + 1, offset + 3)
                    yesterdayElectricity = ByteUtils.reverse2(yesterdayElectricity)
                    yesterdayRunTime = packetData.copyOfRange(offset + 3, offset + 5)
                    yesterdayRunTime = ByteUtils.reverse2(yesterdayRunTime)
                    todayElectricity = packetData.copyOfRange(offset + 5, offset + 7)
                    todayElectricity = ByteUtils.reverse2(todayElectricity)
                    todayRuntime = packetData.copyOfRange(offset + 7, offset + 9)
                    todayRuntime = ByteUtils.reverse2(todayRuntime)
                    todayCurrent = packetData.copyOfRange(offset + 9, offset + 11)
                    todayCurrent = ByteUtils.reverse2(todayCurrent)
                    todayPower = packetData.copyOfRange(offset + 11, offset + 13)
                    todayPower = ByteUtils.reverse2(todayPower)
                    electricityFlag = packetData[offset + 13]
                    // powerRating lies past the 14 bytes that itemLength guarantees for type 3, so
                    // a short item falls back to the default here instead of throwing.
                    try {
                        powerRating = packetData.copyOfRange(offset + 14, offset + 16)
                        powerRating = ByteUtils.reverse2(powerRating)
                    } catch (e: Exception) {
                        powerRating = EmptyBuffers.BUFFER_2
                    }
                    hasElectricityData = true
                    offset += 15
                    i += 16
                }
                else -> {
                    // An unknown type passes the length check because itemLength gives it 1, and
                    // it is handled here by ending the loop.
                    shouldBreak = true
                }
            }
            if (shouldBreak) {
                // Logs the type byte that was not recognized as an unsigned value from 0 to 255.
                val msg = "\u79c1\u6709\u5c5e\u6027\u6570\u636e\u89e3\u6790\u51fa\u9519\uff01\u6ca1\u6709\u627e\u5230\u5bf9\u5e94\u7684\u6570\u636e " + (packetData[offset].toInt() and 255)
                Log.i(ClusterDataPacket::class.java.simpleName, msg)
                disabled = true
            }
        }
    }

    /**
     * Gives the minimum number of bytes, type byte included, that each item type needs from
     * offset; unknown types need only the type byte.
     */
    private fun itemLength(flag: Int): Int {
        return when (flag) {
            1 -> 8
            2 -> 11
            3 -> 14
            else -> 1
        }
    }
}
