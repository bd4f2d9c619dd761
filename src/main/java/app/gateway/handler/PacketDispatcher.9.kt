package app.gateway.handler

import app.bean.DeviceAddressInfo
import app.bean.DeviceConfigInfo
import app.bean.DeviceSettings2
import app.bean.DeviceStateList
import app.bean.DeviceStatusRecord
import app.bean.EnergyUsageRecord
import app.bean.ExtendedDeviceInfo
import app.bean.StateCodeHolder
import app.bean.StateCodeHolderP
import dali.command.SettingCommand
import app.dali.model.BoolPair
import app.dali.model.LevelSetting
import app.device.model.DeviceStateInfo
import app.device.model.IndexedValue
import app.device.packet.ChannelDataPacket
import app.device.packet.ClusterDataPacket
import app.device.packet.DailyStatsPacket
import app.device.packet.DeviceInfoPacket2
import app.device.packet.EnergyReportPacket
import app.device.packet.ParameterPacket
import app.device.packet.SettingsPacket
import app.device.packet.StatusPacket
import app.device.status.GatewayResultCode
import app.gateway.DeviceInfo
import app.gateway.Gateway
import app.packet.meter.DeviceStatePacket
import app.packet.meter.EnergyPairPacket140
import app.packet.meter.EnergyPairPacket335
import app.packet.meter.EnergyRecordPacketLong
import app.packet.meter.EnergyRecordPacketShort
import app.packet.meter.RawPacket
import app.packet.meter.StatusBytePacket
import app.state.GlobalState
import app.util.FormatHelper
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import kotlin.math.roundToInt

object PacketDispatcher {
    /**
     * The manager instance is fetched on first use, not when the object loads.
     */
    val manager: GatewayManager by lazy { GatewayManager.getInstance() }
    val byteQueueMap = HashMap<String, LinkedList<Byte>>()
    val byteArrayMap = HashMap<String, ByteArray>()

    /**
     * 处理设备信息响应。
     */
    fun handleDeviceStatus(packet: DeviceInfoPacket2) {
        val stateCode = packet.getStateCode()
        val deviceIndex = FormatHelper.toShortBigEndian(packet.getDeviceIndex())
        // The global index drops by one for each device info response.
        GlobalState.index--
        var newState = false
        // Only state code 1 counts as on. Every other value gives false.
        if (packet.getStateCode() == 1.toByte()) {
            newState = true
        }
        // Masking keeps byte values from 128 to 255 positive, so 0xC8 gives 200, not -56.
        val mode: Int = packet.getModeCode().toInt() and 0xFF
        val level: Int = packet.getLevelCode().toInt() and 0xFF
        val value: Int = FormatHelper.toShortBigEndian(packet.getDeviceIndex())
        val levelSetting = LevelSetting(newState, mode, level, value)
        postEvent(levelSetting)
    }

    fun handleDeleteResult(packet: RawPacket) {
        val data: ByteArray = packet.deleteResult
        val filterTD: MutableList<Byte> = ArrayList<Byte>()
        for (test in data) {
            if (test.toInt() == 1) {
                filterTD.add(test)
            }
        }
        // Success requires every byte to equal 1. An empty deleteResult also counts as success,
        // because 0 equals 0.
        if (filterTD.size == packet.deleteResult.size) {
            val td = StateCodeHolderP(GatewayResultCode.DELETE_GATEWAY_CLOUD_DATA_OK)
            postEvent(td)
        } else {
            val td = StateCodeHolderP(GatewayResultCode.DELETE_GATEWAY_CLOUD_DATA_FAIL)
            postEvent(td)
        }
    }

    fun sendDeviceInfoRequest(gateway: Gateway, packet: StatusPacket) {
        val soot: ByteArray = packet.getGatewayIndex()
        val bathtub: Byte = packet.getDeviceIndex()
        val ddd: Int = gateway.getGatewayInfoIndex()
        val ff: Int = packet.getFlagByte().toInt() and 0xFF
        val info = DeviceAddressInfo(soot, bathtub, ddd, ff)
        postEvent(info)
    }

    fun handleLoginResponse(gateway: Gateway, packet: StatusBytePacket) {
        val remoteByte: Byte = packet.getRemoteByte()
        val findInfo: Byte = packet.getFindInfo()
        // Responses whose remote byte differs from findInfo are ignored, and no state changes.
        if (remoteByte != findInfo) return
        // The gateway is deleted and removed from the shelf manager before any login result is
        // posted.
        getGatewayManager().getShelfManager().deleteBook(gateway)
        getGatewayManager().getShelfManager().removeBookShelf(gateway)
        // While not active, every matching response posts LOGIN_REMOTE_OFFLINE and counts sequence
        // down. When sequence reaches 0 or below, one final result follows: success if batchSize
        // is above 0, otherwise timeout.
        if (!GlobalState.active) {
            val abc = StateCodeHolder(GatewayResultCode.LOGIN_REMOTE_OFFLINE)
            postEvent(abc)
            GlobalState.sequence--
            if (GlobalState.sequence <= 0) {
                if (GlobalState.batchSize > 0) {
                    val abc1 = StateCodeHolder(GatewayResultCode.LOGIN_SUCCESS)
                    postEvent(abc1)
                } else {
                    val abc2 = StateCodeHolder(GatewayResultCode.LOGIN_TIME_OUT)
                    postEvent(abc2)
                }
            }
        }
    }

    fun handleSwitchStatus(packet: ParameterPacket) {
        // Each port is true only when its byte is exactly 1.
        val port1: Boolean = packet.getValueHigh() == 1.toByte()
        val port2: Boolean = packet.getValueLow() == 1.toByte()
        val pp = BoolPair(port1, port2)
        postEvent(pp)
    }

    fun handleDeviceStateChange(energy: EnergyRecordPacketLong) {
        val daliTotal = energy.getEnergyTotal().daliTotal
        val overallTotal = energy.getEnergyTotal().overallTotal
        val periodStart = energy.getEnergyTotal().periodStart
        val periodEnd = energy.getEnergyTotal().periodEnd
        val periodCount = energy.getEnergyTotal().periodCount
        // The packet is added to the shared list before publishing, so the published stats include
        // it.
        GlobalState.segmentList.add(energy)
        publishDaliEnergyStats()
    }

    fun handleDeviceCommand(gateway: Gateway, packet: EnergyReportPacket) {
        FormatHelper.toHexString(packet.getAddress5())
        val switch1: DeviceInfo? = getDatabase().insertEntry(gateway.getGatewayInfoIndex(), packet.getAddress5(), packet.getStatusCode())
        var switch2: DeviceInfo? = getDatabase().insertEntry(gateway.getGatewayInfoIndex(), packet.getActiveTime(), packet.getLevelCode())
        // 类型码 -6、-5 按 -1 查询
        var fourInOne: DeviceInfo? = getDatabase().insertEntry(gateway.getGatewayInfoIndex(), packet.getRunTime(), if (packet.getTypeCode() == (-6).toByte() || packet.getTypeCode() == (-5).toByte()) (-1).toByte() else packet.getTypeCode())
        var ca: DeviceInfo? = getDatabase().insertEntry(gateway.getGatewayInfoIndex(), packet.getPowerData(), packet.getChecksum())
        // Lookups that miss are replaced with an empty DeviceInfo, so the builders below can read
        // addresses and endpoints without null checks. When switch1 is null, nothing is sent.
        if (switch2 == null) {
            switch2 = DeviceInfo()
        }
        if (fourInOne == null) {
            fourInOne = DeviceInfo()
        }
        if (ca == null) {
            ca = DeviceInfo()
        }
        FormatHelper.bytesToString(if (switch1 != null) switch1.getDeviceName() else null)
        if (switch1 != null) {
            val devinfo: DeviceInfo = switch1
            var deviceName: ByteArray = byteArrayOf(0, 0)
            var exfw: Byte = 0
            // Only a group of type 6 or 7 passes its own address and endpoint. All other devices
            // pass two zero bytes and endpoint 0.
            if (devinfo.isGroup() && (devinfo.getDeviceType() == 6 || devinfo.getDeviceType() == 7)) {
                deviceName = devinfo.getDeviceAddress()
                exfw = devinfo.getEndpoint()
            }
            var keyId: Byte = getDatabase().readByteTriple(gateway.getGatewayInfoIndex(), switch1.getDeviceInfoIndex(), 0)
            // A stored key of 0 means no key yet. A new one is taken from readByte and recorded,
            // so later calls for the same device reuse it.
            if (keyId == 0.toByte()) {
                keyId = getDatabase().readByte(gateway.getGatewayInfoIndex())
                getDatabase().insertRecord(switch1.getDeviceInfoIndex(), gateway.getGatewayInfoIndex(), keyId, 0, 0, 0, 0, 0, false)
            }
            when (switch1.getDeviceType()) {
                3 -> {
                    FormatHelper.toHexString(switch1.getDeviceAddress())
                    FormatHelper.toHexString(fourInOne.getDeviceAddress())
                    FormatHelper.toHexString(switch2.getDeviceAddress())
                    // For type 3, any existing entry for this device and gateway is removed before
                    // the command is queued.
                    val asdfg = getDatabase().findEntry(switch1.getDeviceInfoIndex(), switch1.getGatewayInfoIndex())
                    if (asdfg != null) {
                        getDatabase().removeRow(asdfg.getDeviceInfoIndex())
                    }
                    val command = SettingCommand.buildSettingCommand(gateway, keyId, 1, switch1.getDeviceAddress(), switch1.getEndpoint(), switch2.getDeviceAddress(), switch2.getEndpoint().toInt(), 0, fourInOne.getDeviceAddress(), fourInOne.getEndpoint(), byteArrayOf(0, 0), 0, byteArrayOf(0, 0), 0)
                    getGatewayManager().enqueueCommand(gateway, command, false)
                }
                4, 5, 6, 7, 60001, 70001 -> {
                    val bnb = SettingCommand.buildSettingCommand(gateway, keyId, 0, switch1.getDeviceAddress(), switch1.getEndpoint(), byteArrayOf(0, 0), 0, 0, fourInOne.getDeviceAddress(), fourInOne.getEndpoint(), deviceName, exfw, ca.getDeviceAddress(), ca.getEndpoint())
                    getGatewayManager().enqueueCommand(gateway, bnb, false)
                }
                21 -> {
                    val bna = SettingCommand.buildSettingCommand(gateway, keyId, 0, switch1.getDeviceAddress(), switch1.getEndpoint(), byteArrayOf(0, 0), 0, 0, fourInOne.getDeviceAddress(), fourInOne.getEndpoint(), byteArrayOf(0, 0), 0, byteArrayOf(0, 0), 0)
                    getGatewayManager().enqueueCommand(gateway, bna, false)
                }
                else -> {}
            }
        }
    }

    fun handleDeviceEventInfo(energy: EnergyRecordPacketShort) {
        val sensorTotal = energy.getEnergyTotal().sensorTotal
        val overallTotal = energy.getEnergyTotal().overallTotal
        val periodStart = energy.getEnergyTotal().periodStart
        val periodEnd = energy.getEnergyTotal().periodEnd
        val periodCount = energy.getEnergyTotal().periodCount
        // The packet is added to the shared list before publishing, so the published stats include
        // it.
        GlobalState.packetList.add(energy)
        publishSensorEnergyStats()
    }

    fun handleDeviceDataReport(gateway: Gateway, packet: ChannelDataPacket) {
        val info = ExtendedDeviceInfo()
        info.setSequence(gateway.getGatewayInfoIndex())
        info.setFlags(packet.getStatusCode())
        info.setPayload(packet.getAddress())
        info.setDeviceType(packet.getModeCode())
        info.setFirmwareVersion(FormatHelper.toShortBigEndian(packet.getMaxLuxLevel()))
        info.setHardwareVersion(FormatHelper.toShortBigEndian(packet.getChannelTwo()))
        info.setProductId(FormatHelper.toShortBigEndian(packet.getChannelEight()))
        info.setMac(packet.getChannelSeven())
        info.setIpAddress(packet.getChannelThree())
        info.setNetmask(packet.getChannelFour())
        info.setGatewayAddress(packet.getChannelSix())
        info.setDnsAddress(packet.getChannelFive())
        info.setChannelCount(FormatHelper.toShortBigEndian(packet.getChannelTwo()))
        info.setSceneCount(FormatHelper.toShortBigEndian(packet.getMaxLuxLevel()))
        info.setTimerCount(FormatHelper.toShortBigEndian(packet.getChannelSeven()))
        if (packet.getStatusCode() == 35.toByte()) {
            val srr: ByteArray = packet.getMaxLuxLevel()
            // 高字节大于 79 表示负值
            val gg: Boolean = (srr[0].toInt() and 0xFF) > 79
            var temperature: Float = (((srr[0].toInt() shl 8) and 0xFF00) or (srr[1].toInt() and 0xFF)).toFloat()
            if (gg) {
                // The raw value is read as an unsigned 0..65535 number, and a negative reading is
                // rebuilt as 65535 minus that number. For example, bytes 0xFF 0x38 give 65336,
                // which becomes 199, then 1.99, and is shown as "-1.9".
                temperature = 65535 - temperature
            }
            temperature = temperature / 100
            var ds: String = FormatHelper.formatTwoDecimals(temperature)
            // This keeps one digit after the point by cutting, not rounding, so 1.99 becomes
            // "1.9". If the text has no ".", indexOf gives -1 and only the first character is
            // kept.
            ds = ds.substring(0, ds.indexOf(".") + 2)
            // A value that truncates to "0.0" is shown as "0" and never gets a minus sign, so a
            // reading of -0.05 is shown as "0".
            if (ds.contentEquals("0.0")) {
                ds = "0"
            } else if (gg) {
                ds = "-$ds"
            }
            info.setDeviceName(ds)
            // This is integer division, so 2550 gives 25.
            info.setGroupCount(FormatHelper.toShortBigEndian(packet.getChannelTwo()) / 100)
        }
        postEvent(info)
    }

    fun handleEnergyReport(report: EnergyPairPacket335) {
        val daliTotal = report.getEnergyTotal().daliTotal
        val overallTotal = report.getEnergyTotal().overallTotal
        val periodStart = report.getEnergyTotal().periodStart
        val periodEnd = report.getEnergyTotal().periodEnd
        val periodCount = report.getEnergyTotal().periodCount
        val formattedList: MutableList<IndexedValue> = ArrayList<IndexedValue>()
        for (ii in report.energyList) {
            // This scales energyList in place, and the same list is passed on below. Handling one
            // packet twice would divide the values twice. For example, 1234 becomes 123.4.
            ii.value = ii.value / 10.0f
        }
        var count = 0
        for (ii in report.energyBeforeList) {
            // Indices start at 1. Each earlier value is divided by 10, so 57 becomes 5.7.
            formattedList.add(IndexedValue(count + 1, ii.toInt().toFloat() / 10.0f))
            count++
        }
        val roomEnergyData = EnergyUsageRecord(formattedList, report.energyList, report.getEnergyTotal().overallTotal / 10.0f, report.getEnergyTotal().daliTotal / 10.0f)
        postEvent(roomEnergyData)
    }

    fun handleDeviceExtendedInfo(gateway: Gateway, packet: SettingsPacket) {
        val state = DeviceConfigInfo()
        state.setSequence(gateway.getGatewayInfoIndex())
        state.setPayload(packet.getAddress8())
        state.setFlags(packet.getStatus())
        // Any nonzero mode or day code counts as present.
        state.setHasMode(packet.getMode() != 0.toByte())
        state.setHasDayCode(packet.getDayCode() != 0.toByte())
        state.setLevel(packet.getLevel())
        // Each code is masked to 0..255 so high bytes are not read as negative.
        val ff: Int = packet.getMinuteCode().toInt() and 0xFF
        state.setMinuteValue(ff)
        val week: Int = packet.getWeekCode().toInt() and 0xFF
        state.setWeekValue(week)
        val hour: Int = packet.getHourCode().toInt() and 0xFF
        state.setHourValue(hour)
        val second: Int = packet.getSecondCode().toInt() and 0xFF
        state.setSecondValue(second)
        val data: Int = packet.getAlarmCode().toInt() and 0xFF
        state.setAlarmValue(data)
        val userPwdi: Int = FormatHelper.toShortBigEndian(packet.getDataBlock())
        state.setDataValue(userPwdi)
        postEvent(state)
    }

    fun handleDeviceStateBatch(gateway: Gateway, packet: DeviceStatePacket) {
        GlobalState.statePacketList.add(packet)
        val remaining = GlobalState.queueSize - 1
        // The batch is merged only when queueSize was exactly 1 on entry. If queueSize is already
        // 0 or below, remaining never equals 0, so nothing is published.
        if (remaining == 0) {
            val seen: MutableSet<Int> = HashSet()
            val expanded: MutableList<DeviceStateInfo> = ArrayList()
            for (pkt in GlobalState.statePacketList) {
                for (base in pkt.deviceStateInfoList) {
                    // seen.add is false for a key already met, so the first packet in arrival
                    // order wins for each key. A key stays marked even when its database lookup
                    // fails, so a later duplicate is not retried.
                    if (seen.add(base.getKey())) {
                        // 名称解析：调用数据库识别设备名
                        val entry = getDatabase().createEntry(gateway.getGatewayInfoIndex(), base.getAddress(), base.getChannel())
                        // Entries with no database match are left out of the published list.
                        if (entry != null) {
                            base.setName(FormatHelper.bytesToString(entry.getDeviceName()))
                            base.setImage(entry.getDisplayImage())
                            expanded.add(base)
                        }
                    }
                }
            }
            postEvent(DeviceStateList(expanded))
        } else {
            GlobalState.queueSize = remaining
        }
    }

    fun handleDeviceInfoReport(gateway: Gateway, packet: DailyStatsPacket) {
        val info = DeviceStatusRecord()
        info.setGatewayIndex(gateway.getGatewayInfoIndex())
        info.setPayload(packet.getAddress7())
        info.setStatus(packet.getStatus())
        info.setMode(packet.getMode())
        // Each code is masked to 0..255 so high bytes are not read as negative.
        info.setDay(packet.getDayCode().toInt() and 0xFF)
        info.setMinute(packet.getMinuteCode().toInt() and 0xFF)
        info.setLevel(packet.getLevel().toInt() and 0xFF)
        info.setHour(packet.getHourCode().toInt() and 0xFF)
        info.setSecond(packet.getSecondCode().toInt() and 0xFF)
        info.setCurrentValue(FormatHelper.toShortBigEndian(packet.getCurrentData()))
        info.setPowerValue(FormatHelper.toShortBigEndian(packet.getPowerData()))
        info.setAlarmValue(packet.getAlarmCode().toInt() and 0xFF)
        info.setVoltageValue(FormatHelper.toShortBigEndian(packet.getVoltageData()))
        info.setErrorValue(packet.getErrorCode().toInt() and 0xFF)
        info.setWarnValue(packet.getWarnCode())
        // The top bit of the first time byte sets the flag. For example, 0x85 gives 1 and 0x05
        // gives 0.
        if (packet.getTimeData()[0].toInt() and 0x80 == 0x80) {
            info.setTimeFlag(1)
        } else {
            info.setTimeFlag(0)
        }
        postEvent(info)
    }

    fun handleEnergyStatistics(report: EnergyPairPacket140) {
        val sensorTotal = report.getEnergyTotal().sensorTotal
        val overallTotal = report.getEnergyTotal().overallTotal
        val periodStart = report.getEnergyTotal().periodStart
        val periodEnd = report.getEnergyTotal().periodEnd
        val periodCount = report.getEnergyTotal().periodCount
        val formattedList: MutableList<IndexedValue> = ArrayList<IndexedValue>()
        for (ii in report.energyList) {
            ii.value = ii.value / 10.0f
        }
        var count = 0
        for (ii in report.energyBeforeList) {
            formattedList.add(IndexedValue(count + 1, ii.toInt().toFloat() / 10.0f))
            count++
        }
        // Unlike the DALI report, the last value passed here is sensorTotal, also divided by 10.
        val roomEnergyData = EnergyUsageRecord(formattedList, report.energyList, report.getEnergyTotal().overallTotal / 10.0f, report.getEnergyTotal().sensorTotal / 10.0f)
        postEvent(roomEnergyData)
    }

    fun handleDeviceRealtimeReport(gateway: Gateway, packet: ClusterDataPacket) {
        // Realtime reports are dropped unless GlobalState.updating is set.
        if (!GlobalState.updating) return
        val device = DeviceSettings2()
        device.setGatewayIndex(gateway.getGatewayInfoIndex())
        device.setPayload(packet.getDeviceAddress())
        device.setFlags(packet.getClusterCount())
        if (packet.getHasYearData()) {
            device.setPriority(packet.getYearFlag())
            // Seconds are counted from 2000-01-01 00:00:00 in the default time zone. For example,
            // 86400 gives 2000-01-02 00:00:00. The millisecond field keeps its current value.
            val totalSeconds: Int = FormatHelper.toIntBigEndian(packet.getUtcTime())
            val lightHelper = java.util.Calendar.getInstance()
            lightHelper.set(java.util.Calendar.YEAR, 2000)
            lightHelper.set(java.util.Calendar.MONTH, java.util.Calendar.JANUARY)
            lightHelper.set(java.util.Calendar.DAY_OF_YEAR, 1)
            lightHelper.set(java.util.Calendar.HOUR_OF_DAY, 0)
            lightHelper.set(java.util.Calendar.MINUTE, 0)
            lightHelper.set(java.util.Calendar.SECOND, 0)
            lightHelper.add(java.util.Calendar.SECOND, totalSeconds)
            val dateText: String = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(lightHelper.getTime())
        }
        // This block reads attribute data up to index 7, so it needs at least 8 bytes there.
        if (packet.getHasAttributeData()) {
            device.setEnabled(true)
            device.setMode(packet.getSubtype())
            device.setLevel(packet.getSubtypeExtra())
            device.setStatus(packet.getAttributeData()[0])
            device.setModeFlag(packet.getSubtype())
            device.setStateFlag(packet.getSubtypeExtra())
            device.setTimeout(normalizeCommand(packet.getSubtypeExtra()))
            device.setInterval(normalizeCommand(packet.getAttributeData()[0]))
            device.setCount(normalizeCommand(packet.getAttributeData()[1]))
            device.setType(packet.getSubtype())
            device.setChannel(packet.getAttributeData()[6])
            device.setPower(packet.getAttributeData()[7])
            device.setData(packet.getAttributeData())
        }
        if (packet.getHasElectricityData()) {
            device.setOnline(true)
            val current: Float = FormatHelper.toShortBigEndian(packet.getTodayCurrent()).toFloat()
            // The two bytes at offsets 2 and 3 go through reverse2 before the big-endian read. The
            // result is divided by 10 and rounded, so 4665 gives 466.5 and then "467".
            val readReference: Int = FormatHelper.toShortBigEndian(FormatHelper.reverse2(packet.getAttributeData().copyOfRange(2, 4)))
            val endReference: Float = readReference.toFloat() / 10
            // The day's power is divided by 10, so 255 gives 25.5.
            val endBatch: Float = FormatHelper.toShortBigEndian(packet.getTodayPower()).toFloat() / 10
            // The current is divided by 1000 before formatting, so 1234 gives 1.234.
            var str = FormatHelper.getFormatDecimal3(current / 1000)
            device.setFirmwareVersion(str)
            device.setSerialNumber(endReference.roundToInt().toString())
            str = FormatHelper.ONE_DECIMAL.format(endBatch.toDouble())
            device.setHardwareVersion(str)
            device.setSpeed(packet.getElectricityFlag())
        }
        postEvent(device)
    }

}
