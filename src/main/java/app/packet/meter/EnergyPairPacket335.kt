package app.packet.meter

import app.device.model.EnergyTotal
import app.device.model.IndexedValue
import l.a.b.frame.StatusFrame
import app.util.FormatHelper
import java.util.Arrays

class EnergyPairPacket335(packetData: ByteArray) : StatusFrame(packetData) {

    lateinit var energyTotal: EnergyTotal
        private set
    lateinit var energyList: ArrayList<IndexedValue>
        private set
    lateinit var energyBeforeList: ArrayList<Int>
        private set

    init {
        parseEnergyPairs(initBaseValue(packetData))
    }

    fun parseEnergyPairs(packetData: ByteArray) {
        val packetDataLen = packetData.size
        // Only exactly 335 bytes (67 five-byte records) are parsed. Any other length leaves the
        // properties uninitialized, and reading them throws.
        if (packetDataLen == 335) {
            energyList = ArrayList()
            energyTotal = EnergyTotal()
            energyBeforeList = ArrayList()

            var i = 0
            // 每条记录: 1字节序号 + 4字节数值
            while (i < 335) {
                val index = packetData[i].toInt()
                i++
                val value =
                    FormatHelper.toIntBigEndian(Arrays.copyOfRange(packetData, i, i + 4))
                i += 4

                when (index) {
                    100 -> energyTotal.total100 = value
                    101 -> energyTotal.total101 = value
                    102 -> energyTotal.total102 = value
                    103 -> energyTotal.total103 = value
                    104 -> energyTotal.total104 = value
                    105 -> energyTotal.total105 = value
                    else -> {
                        // energyList keeps each index with its value. Index bytes 0x80 and up read
                        // as negative and also land here.
                        if (index < 32) {
                            energyList.add(IndexedValue(index.toByte(), value))
                        } else {
                            energyBeforeList.add(value)
                        }
                    }
                }
            }
        }
    }
}
