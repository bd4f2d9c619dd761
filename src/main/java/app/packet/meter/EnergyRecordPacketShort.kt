/*
 * Reads at least 135 parsed bytes. The first 135 are 27 five-byte index/value records sorted into
 * energyTotal, energyList and energyBeforeList. Any remainder is read as 13-byte device entries
 * that are only printed. Shorter input leaves all three properties uninitialized.
 */
package app.packet.meter

import app.device.model.EnergyTotal
import l.a.b.frame.StatusFrame
import app.util.ByteUtils
import java.util.Arrays

/**
 * 短总报文
 */
class EnergyRecordPacketShort(packetData: ByteArray) : StatusFrame(packetData) {

    lateinit var energyTotal: EnergyTotal
        private set
    lateinit var energyList: ArrayList<Int>
        private set
    lateinit var energyBeforeList: ArrayList<Int>
        private set

    init {
        parseEnergyRecords(parseFields(packetData))
    }

    fun parseEnergyRecords(packetData: ByteArray) {
        val packetDataLen = packetData.size
        if (packetDataLen >= 135) {
            energyList = ArrayList()
            energyTotal = EnergyTotal()
            energyBeforeList = ArrayList()

            var i = 0
            // 每条记录: 1字节序号 + 4字节数值
            while (i < 135) {
                // Record n starts at byte 5n, so the last record starts at 130 and its value ends
                // at byte 134.
                val index = packetData[i].toInt()
                i++
                val value =
                    ByteUtils.toIntBigEndian(Arrays.copyOfRange(packetData, i, i + 4))
                i += 4

                // Indexes 100-105 set energyTotal. Other indexes below 13, negatives included,
                // append only the value to energyList, without its index. All remaining indexes go
                // to energyBeforeList.
                when (index) {
                    100 -> energyTotal.sensorTotal = value
                    101 -> energyTotal.daliTotal = value
                    102 -> energyTotal.overallTotal = value
                    103 -> energyTotal.periodStart = value
                    104 -> energyTotal.periodEnd = value
                    105 -> energyTotal.periodCount = value
                    else -> {
                        if (index < 13) {
                            energyList.add(value)
                        } else {
                            energyBeforeList.add(value)
                        }
                    }
                }
            }

            // With 161 bytes, 26 remain, which is two device entries. With 140 bytes, 5 remain and
            // the device part is skipped. With exactly 135 bytes, 0 remain and only the two size
            // lines print.
            val lastsize = packetDataLen - 135
            // 剩余数据: 每台设备13字节 (8字节MAC + 1字节端点 + 4字节额定功率)
            if (lastsize % 13 == 0) {
                println("last size $lastsize")
                val devicebufs = Arrays.copyOfRange(packetData, 135, packetData.size)
                println("deviceData size ${devicebufs.size}")
                var j = 0
                while (j < devicebufs.size) {
                    val mac = Arrays.copyOfRange(devicebufs, j, j + 8)
                    j += 8
                    // The endpoint is masked with 0xFF when printed, so 0x81 shows as 129.
                    val endpoint = devicebufs[j]
                    j++
                    val ratePowerData = Arrays.copyOfRange(devicebufs, j, j + 4)
                    println(
                        " deviceMac ${ByteUtils.toHexString(mac)}" +
                                " endpoint ${endpoint.toInt() and 0xFF}" +
                                " ratePower ${ByteUtils.toIntBigEndian(ratePowerData)}"
                    )
                    j += 4
                }
            }
        }
    }
}
