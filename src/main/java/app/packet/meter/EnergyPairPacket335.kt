/*
 * Decodes exactly 335 parsed bytes as 67 five-byte records. Each record is a signed index byte
 * followed by four bytes converted by ByteUtils.toIntBigEndian, and the index decides whether the
 * value goes to energyTotal, energyList or energyBeforeList. Any other length leaves all three
 * properties uninitialized.
 */
package app.packet.meter

import app.device.model.EnergyTotal
import app.device.model.IndexedValue
import l.a.b.frame.StatusFrame
import app.util.ByteUtils
import java.util.Arrays

class EnergyPairPacket335(packetData: ByteArray) : StatusFrame(packetData) {

    lateinit var energyTotal: EnergyTotal
        private set
    lateinit var energyList: ArrayList<IndexedValue>
        private set
    lateinit var energyBeforeList: ArrayList<Int>
        private set

    init {
        parseEnergyPairs(parseFields(packetData))
    }

    fun parseEnergyPairs(packetData: ByteArray) {
        val packetDataLen = packetData.size
        if (packetDataLen == 335) {
            energyList = ArrayList()
            energyTotal = EnergyTotal()
            energyBeforeList = ArrayList()

            var i = 0
            // 每条记录: 1字节序号 + 4字节数值
            while (i < 335) {
                // Calling toInt on a Byte keeps the sign, so index ranges from -128 to 127.
                val index = packetData[i].toInt()
                i++
                val value =
                    ByteUtils.toIntBigEndian(Arrays.copyOfRange(packetData, i, i + 4))
                i += 4

                // Indexes 100-105 fill energyTotal. Other indexes below 32, negatives included, go
                // to energyList with their index. Indexes 32-99 and 106-127 go to
                // energyBeforeList.
                when (index) {
                    100 -> energyTotal.sensorTotal = value
                    101 -> energyTotal.daliTotal = value
                    102 -> energyTotal.overallTotal = value
                    103 -> energyTotal.periodStart = value
                    104 -> energyTotal.periodEnd = value
                    105 -> energyTotal.periodCount = value
                    else -> {
                        if (index < 32) {
                            energyList.add(IndexedValue(index, value.toFloat()))
                        } else {
                            energyBeforeList.add(value)
                        }
                    }
                }
            }
        }
    }
}
