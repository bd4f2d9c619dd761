package app.gateway.handler

import app.bean.Cc2538UpToDate
import app.bean.DeviceAddressRecord2
import app.bean.DeviceFirmwareUpToDate
import app.bean.ErrorCode
import app.bean.GatewayUpdateAvailable
import app.bean.IndexHolder
import app.bean.RetryCount
import app.bean.SequenceNumber
import app.bean.SignalLevel
import app.bean.StatusRefresh
import app.bean.Stm32UpToDate
import app.bean.ToggleFlag
import app.device.packet.AddressedDataPacket
import app.device.packet.EnergySummaryPacket
import app.device.packet.ModePacket
import l.a.b.frame.Endpoint
import l.a.b.frame.Frame
import l.a.b.frame.SecureFrame
import l.a.b.frame.StatusFrame
import app.gateway.DeviceInfo
import app.gateway.Gateway
import app.packet.meter.MeterFramePacket
import app.packet.meter.MeterFrameShortPacket
import app.protocol.frame.DualBytePacket
import app.protocol.frame.ErrorCodePacket
import app.protocol.frame.RecordSet
import app.protocol.frame.ResultCodePacket
import app.state.GlobalState
import app.util.ByteUtils.intToBytesBigEndian
import app.util.ByteUtils.reverse2
import app.util.ByteUtils.reverse4
import app.util.ByteUtils.shortToBytesBigEndian
import app.util.ByteUtils.toHexString
import app.util.ByteUtils.toIntBigEndian
import app.util.FirmwareFileHelper
import dali.command.BooleanCommand
import dali.command.SettingCommand
import dali.setup.QueryDeviceInfo
import dali.setup.SetGroupMembership
import l.a.b.frame.PacketManager
import l.a.b.frame.PacketManager.ReplyCodes.REPLY_OK_CODE
import l.a.b.frame.PacketManager.StatusCodes.STATUS_FAIL_CODE
import l.a.b.frame.PacketManager.StatusCodes.STATUS_OK_CODE
import net.dalsalio.GatewayConfigCommand
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.LinkedList

/**
 * Routes decoded gateway frames to handlers. Handlers enqueue commands with `false` as the last
 * argument, and report progress and results through posted events.
 */
object PacketDispatcher {
    
    /**
     * Resolved lazily, on first use by a handler rather than when this object is first loaded.
     */
    private val manager by lazy { GatewayManager.getInstance() }
    private val database by lazy { ReaderStore.getInstance() }
    val fileBuffers = HashMap<String, LinkedList<Byte>>()

    
    /**
     * 处理固件分块数据
     */
    internal fun storeFirmwareChunk(gateway: Gateway, frame: MeterFramePacket) {
        val buffer: File?
        val totalSize: Int
        // Only frames from the configured gateway are accepted. Chunks from any other MAC address
        // are dropped without writing.
        if (!GlobalState.config.gatewayMacAddress.contentEquals(frame.macAddress)) {
            return
        }
        var type = 0
        // The frame header chooses the target file, its expected size and the progress event.
        // STATUS_OK_CODE selects the image, STATUS_FAIL_CODE selects the config file, and a
        // factory/firmware ID match selects the temp file. Any other header stores nothing.
        if (frame.header9.contentEquals(PacketManager.StatusCodes.STATUS_OK_CODE)) {
            buffer = GlobalState.imageFile
            totalSize = GlobalState.zone
            type = 1
        } else if (frame.header9.contentEquals(PacketManager.StatusCodes.STATUS_FAIL_CODE)) {
            buffer = GlobalState.configFile
            totalSize = GlobalState.blockCount
            type = 2
        } else if (GlobalState.firmwareInfo.factoryID.contentEquals(frame.header9) && GlobalState.firmwareInfo.firmwareID.contentEquals(
                frame.sequence
            )
        ) {
            buffer = GlobalState.tempFile
            totalSize = GlobalState.groupCount
            type = 3
        } else {
            return
        }
        if (buffer != null) {
            // Opened in append mode, so chunks must arrive in order. A repeated chunk would be
            // written twice. When the selected file is null, the chunk is not written, but the
            // next block is still requested.
            val outputStream = FileOutputStream(buffer, true)
            outputStream.write(frame.content)
            outputStream.flush()
            outputStream.close()
        }
        
        // frame.totalEnergy holds the offset of this chunk, so the next offset is that offset plus
        // the chunk length.
        val receivedSize = toIntBigEndian(frame.totalEnergy)
        val nextTotalEnergy = receivedSize + frame.content.size
        // Completion is reached once the next offset meets or passes the expected size. The
        // finishing command then depends on the file type.
        if (nextTotalEnergy >= totalSize) {
            if (type == 1) {
                val sequence = toHexString(frame.sequence)
                manager.enqueueCommand(
                    gateway, BooleanCommand.buildBooleanCommand(
                        gateway, true, frame.meterId, frame.timestamp3,
                        intToBytesBigEndian(totalSize), STATUS_OK_CODE, frame.sequence
                    ), false
                )
            } else if (type == 2) {
                val factoryId = toHexString(frame.meterId)
                manager.enqueueCommand(
                    gateway, QueryDeviceInfo.buildQueryDeviceInfo(
                        gateway, reverse2(STATUS_FAIL_CODE), reverse2(REPLY_OK_CODE),
                        reverse4(frame.meterId)
                    ), false
                )
            } else if (type == 3) {
                val firmwareInfo = GlobalState.firmwareInfo
                manager.enqueueCommand(
                    gateway, SetGroupMembership.buildSetGroupMembership(
                        gateway, reverse2(firmwareInfo.deviceAddress),
                        if (firmwareInfo.isSwitch && firmwareInfo.endpoint != 0x80.toByte()) 1.toByte() else firmwareInfo.endpoint,
                        reverse2(firmwareInfo.factoryID), reverse2(firmwareInfo.firmwareID),
                        reverse4(frame.meterId)
                    ), false
                )
            }
        } else {
            // Requests at most 1024 bytes per block. For example, with a total of 2500, a
            // 1024-byte chunk at offset 1024 gives a next offset of 2048, so the request is for
            // the remaining 452 bytes at offset 2048.
            var nextBlockSize = totalSize - nextTotalEnergy
            if (nextBlockSize > 1024) {
                nextBlockSize = 1024
                manager.enqueueCommand(
                    gateway, GatewayConfigCommand.createConfig(
                        gateway, frame.header9, frame.sequence, frame.flag,
                        frame.meterId, frame.timestamp3, intToBytesBigEndian(nextTotalEnergy),
                        shortToBytesBigEndian(nextBlockSize)
                    ), false
                )
            } else {
                manager.enqueueCommand(
                    gateway, GatewayConfigCommand.createConfig(
                        gateway, frame.header9, frame.sequence, frame.flag,
                        frame.meterId, frame.timestamp3, intToBytesBigEndian(nextTotalEnergy),
                        shortToBytesBigEndian(nextBlockSize)
                    ), false
                )
            }
            // Progress is based on the next offset. In the example above it is 2048 / 2500 * 100 =
            // 81.
            val percent = (nextTotalEnergy.toFloat() / totalSize * 100).toInt()
            if (type == 1) {
                postEvent(ErrorCode(percent))
            } else if (type == 2) {
                postEvent(RetryCount(percent))
            } else if (type == 3) {
                postEvent(SignalLevel(percent))
            }
        }
    }


    /**
     * 处理绑定命令
     */
    internal fun sendBindingCommand(gateway: Gateway, frame: EnergySummaryPacket) {
        val emptyDevice = DeviceInfo()
        // Without the master device, nothing is sent. Missing targets fall back to an empty
        // DeviceInfo, so their address and endpoint fields come from a default instance.
        val masterDevice =
            database.insertEntry(gateway.gatewayInfoIndex, frame.address9, frame.statusCode)
        val deviceInfo3 = database.insertEntry(
            gateway.gatewayInfoIndex, frame.activeTime, frame.levelCode
        ) ?: emptyDevice
        val deviceInfo4 = database.insertEntry(gateway.gatewayInfoIndex, frame.runTime, frame.typeCode)
            ?: emptyDevice
        val deviceInfo5 =
            database.insertEntry(gateway.gatewayInfoIndex, frame.powerData, frame.checksum) ?: emptyDevice
        if (masterDevice != null) {
            var target1Addr = byteArrayOf(0, 0)
            var target1Endpoint: Byte = 0
            
            // 检查是否组绑定(target1)
            if (masterDevice.isGroup && (masterDevice.deviceType == 6 || masterDevice.deviceType == 7)) {
                target1Addr = masterDevice.deviceAddress
                target1Endpoint = masterDevice.endpoint
            }

            // 获取设备表中的组位掩码
            var groupBitMasks =
                database.readByteTriple(gateway.gatewayInfoIndex, masterDevice.deviceInfoIndex, 0)
            // A zero mask means this device has no stored group bits. The gateway's value is used
            // instead and saved, so later calls read it directly.
            if (groupBitMasks == 0.toByte()) {
                // 如果没有组信息，从网关添加
                groupBitMasks = database.readByte(gateway.gatewayInfoIndex)
                database.insertRecord(
                    masterDevice.deviceInfoIndex, gateway.gatewayInfoIndex, groupBitMasks,
                    0, 0, 0, 0, 0, false
                )
            }

            // Type 3 sends mode 1 with the activeTime/levelCode target. The listed types send mode
            // 0. Any other type sends nothing.
            if (masterDevice.deviceType != 3) {
                when (masterDevice.deviceType) {
                    4, 5, 6, 7, 60001, 70001 -> {
                        manager.enqueueCommand(
                            gateway, SettingCommand.buildSettingCommand(
                                gateway, groupBitMasks, 0.toByte(),
                                masterDevice.deviceAddress, masterDevice.endpoint,
                                byteArrayOf(0, 0), 0,
                                0.toByte(), deviceInfo4.deviceAddress, deviceInfo4.endpoint,
                                target1Addr, target1Endpoint,
                                deviceInfo5.deviceAddress, deviceInfo5.endpoint
                            ), false
                        )
                    }
                }
            } else {
                val a1 = toHexString(masterDevice.deviceAddress)
                val a2 = toHexString(deviceInfo4.deviceAddress)
                manager.enqueueCommand(
                    gateway, SettingCommand.buildSettingCommand(
                        gateway, groupBitMasks, 1.toByte(),
                        masterDevice.deviceAddress, masterDevice.endpoint,
                        deviceInfo3.deviceAddress, deviceInfo3.endpoint.toInt(),
                        0.toByte(), deviceInfo4.deviceAddress, deviceInfo4.endpoint,
                        byteArrayOf(0, 0), 0,
                        byteArrayOf(0, 0), 0
                    ), false
                )
            }
        }
    }

    /**
     * 处理更新响应
     */
    internal fun handleUpdateResponse(gateway: Gateway, frame: MeterFrameShortPacket) {
        if (GlobalState.enabled) {
            // Decremented before the header check, so every response counts toward the outstanding
            // total, including one that returns just below.
            GlobalState.version--
            val version = toIntBigEndian(frame.meterId)
            var type = 0
            
            // STATUS_OK_CODE compares against the STM32 version and STATUS_FAIL_CODE against the
            // CC2538 version. Any other header is ignored.
            if (frame.header10.contentEquals(STATUS_OK_CODE)) {
                type = 1
            } else if (!frame.header10.contentEquals(STATUS_FAIL_CODE)) {
                return
            }
            
            // 遍历在线网关
            val onlineGateways = manager.getAllLANOnlineGateways()
            for (g in onlineGateways) {
                // Every online gateway with a matching MAC is evaluated, so each one that can
                // update adds one to weight.
                if (!g.gatewayMacAddress!!.contentEquals(frame.macAddress)) {
                    continue // 跳过不同的网关
                }
                
                if (type != 0) {
                    val stm32Ver = toIntBigEndian(g.stm32Version)
                    // A current version below 14 never qualifies, even when a newer version is
                    // offered.
                    g.isCanUpdateSTM32 = stm32Ver >= 14 && version > stm32Ver
                    if (g.isCanUpdateSTM32) {
                        GlobalState.weight++
                    }
                } else {
                    val cc2538Ver = toIntBigEndian(g.cc2538Version)
                    g.isCanUpdateCC2538 = cc2538Ver >= 6 && version > cc2538Ver
                    if (g.isCanUpdateCC2538) {
                        GlobalState.weight++
                    }
                }
            }
            
            // Acts once all responses are counted. enabled stays true when no gateway can update.
            // weight is cleared only when the event is actually posted.
            if (GlobalState.version == 0 && GlobalState.weight > 0) {
                GlobalState.enabled = false
                if (manager.isReady()) {
                    GlobalState.weight = 0
                    postEvent(GatewayUpdateAvailable())
                }
            }
        } else {
            if (!GlobalState.config.gatewayMacAddress.contentEquals(frame.macAddress)) {
                return
            }
            val version = toIntBigEndian(frame.meterId)
            val totalEnergy = toIntBigEndian(frame.timestamp4)
            
            if (frame.header10.contentEquals(STATUS_OK_CODE)) {
                if (version > toIntBigEndian(gateway.stm32Version)) {
                    GlobalState.zone = totalEnergy
                    GlobalState.imageFile = FirmwareFileHelper.createFirmwareFile(
                        frame.header10, frame.sequence, version,
                        frame.flag, totalEnergy, manager.context
                    )
                    // When the file already has the full expected length, the download is skipped
                    // and the completion command is sent at once. Otherwise the frame goes to
                    // sendDeviceInfo.
                    if (GlobalState.imageFile!!.length() == totalEnergy.toLong()) {
                        manager.enqueueCommand(
                            gateway, BooleanCommand.buildBooleanCommand(
                                gateway, true, frame.meterId, frame.totalEnergy,
                                intToBytesBigEndian(totalEnergy), frame.header10, frame.sequence
                            ), false
                        )
                    } else {
                        sendDeviceInfo(gateway, frame)
                    }
                } else {
                    postEvent(Stm32UpToDate())
                }
            } else if (frame.header10.contentEquals(STATUS_FAIL_CODE)) {
                if (version > toIntBigEndian(gateway.cc2538Version)) {
                    GlobalState.blockCount = totalEnergy
                    GlobalState.factoryId = frame.meterId
                    toHexString(frame.sequence)
                    GlobalState.configFile = FirmwareFileHelper.createFirmwareFile(
                        frame.header10, frame.sequence, version,
                        frame.flag, totalEnergy, manager.context
                    )
                    if (GlobalState.configFile!!.length() == totalEnergy.toLong()) {
                        manager.enqueueCommand(
                            gateway, QueryDeviceInfo.buildQueryDeviceInfo(
                                gateway, reverse2(STATUS_FAIL_CODE), reverse2(REPLY_OK_CODE),
                                reverse4(frame.meterId)
                            ), false
                        )
                    } else {
                        sendDeviceInfo(gateway, frame)
                    }
                } else {
                    postEvent(Cc2538UpToDate())
                }
            } else {
                val deviceInfo = GlobalState.firmwareInfo
                // An index of zero or less means no device is selected, so the response is
                // ignored.
                if (deviceInfo.deviceInfoIndex <= 0) {
                    return
                }
                if (deviceInfo.factoryID.contentEquals(frame.header10) && 
                    deviceInfo.firmwareID.contentEquals(frame.sequence)) {
                    if (version > toIntBigEndian(GlobalState.firmwareInfo.deviceVersion)) {
                        GlobalState.groupCount = totalEnergy
                        GlobalState.firmwareId = frame.meterId
                        GlobalState.tempFile = FirmwareFileHelper.createFirmwareFile(
                            frame.header10, frame.sequence, version,
                            frame.flag, totalEnergy, manager.context
                        )
                        if (GlobalState.tempFile!!.length() == totalEnergy.toLong()) {
                            manager.enqueueCommand(
                                gateway, SetGroupMembership.buildSetGroupMembership(
                                    gateway, reverse2(deviceInfo.deviceAddress),
                                    if (deviceInfo.isSwitch && 
                                        deviceInfo.endpoint != 0x80.toByte()) 1.toByte() 
                                    else deviceInfo.endpoint, reverse2(deviceInfo.factoryID),
                                    reverse2(deviceInfo.firmwareID), reverse4(GlobalState.firmwareId)
                                ), false
                            )
                        } else {
                            sendDeviceInfo(gateway, frame)
                        }
                    } else {
                        postEvent(DeviceFirmwareUpToDate())
                    }
                }
            }
        }
    }

    /**
     * 处理多路绑定命令
     */
    internal fun sendMultiBinding(gateway: Gateway, frame: ModePacket) {
        val multi = database.insertEntry(gateway.gatewayInfoIndex, frame.address10, frame.statusCode)
        
        // Handle potential 0xFA or 0xFB values in levelCode
        val targetAddress = frame.activeTime
        val levelCode = frame.levelCode
        val actualLevel = when(levelCode) {
            // 0xFA and 0xFB are replaced with -1 (0xFF) before the lookup. All other level codes
            // are used unchanged.
            0xFA.toByte(), 0xFB.toByte() -> (-1).toByte()
            else -> levelCode
        }
        val target1 = database.insertEntry(gateway.gatewayInfoIndex, targetAddress, actualLevel) ?: DeviceInfo()
        val target2 = database.insertEntry(gateway.gatewayInfoIndex, frame.runTime, frame.powerData) ?: DeviceInfo()
        val target3 = database.insertEntry(gateway.gatewayInfoIndex, frame.flagCode, frame.energyData) ?: DeviceInfo()
        val target4 = database.insertEntry(gateway.gatewayInfoIndex, frame.checksum, frame.endCode) ?: DeviceInfo()
        
        // Without the multi device, nothing is sent. Missing targets fall back to an empty
        // DeviceInfo.
        if (multi != null) {
            var bitMasks = database.readByteTriple(gateway.gatewayInfoIndex, multi.deviceInfoIndex, 0)
            if (bitMasks == 0.toByte()) {
                bitMasks = database.readByte(gateway.gatewayInfoIndex)
                database.insertRecord(
                    multi.deviceInfoIndex, gateway.gatewayInfoIndex, bitMasks, 0, 0, 0, 0, 0, false
                )
            }
            
            manager.enqueueCommand(
                gateway,
                SettingCommand.buildSettingCommand(
                    gateway, bitMasks, 2.toByte(),
                    multi.deviceAddress, multi.endpoint,
                    target1.deviceAddress, target1.endpoint.toInt() and 0xFF,
                    0.toByte(),
                    target2.deviceAddress, target2.endpoint,
                    target3.deviceAddress, target3.endpoint,
                    target4.deviceAddress, target4.endpoint
                ),
                false
            )
        }
    }

    /**
     * 发布错误通知
     */
    internal fun postNotification(notification: ErrorCodePacket) {
        postEvent(IndexHolder(notification.status.toInt()))
    }

    /**
     * 更新设备列表
     */
    internal fun updateDeviceList(gateway: Gateway, frame: AddressedDataPacket) {
        val deviceList = database.queryByKey(gateway.gatewayInfoIndex, frame.deviceMacAddress)
        
        for (device in deviceList) {
            // The slot is rewritten only when the address differs. The event is still posted for
            // every matching device, with a flag that tells whether the address changed.
            val sameAddress = frame.deviceAddress.contentEquals(device.deviceAddress)
            if (!sameAddress) {
                database.writeToSlot(device.deviceInfoIndex, frame.deviceAddress)
            }
            postEvent(DeviceAddressRecord2(device, frame.deviceAddress, !sameAddress))
        }
    }

    /**
     * 发布传感器值
     */
    internal fun postSensorValue(sensor: ResultCodePacket) {
        // Read as unsigned, so the posted value is in 180..435. For example, 0xC8 gives 200, which
        // is posted as 380.
        val value = sensor.resultCode2.toInt() and 0xFF
        postEvent(SequenceNumber(180 + value))
    }

    @Throws(IOException::class)
    fun onPacketReceived(recPacket: Endpoint) {
        // A packet that cannot be decoded is ignored.
        val packet = decode(recPacket.packetData)
        if (packet != null) {
            var gateway: Gateway? = null
            when {
                // A search reply is recorded as a found gateway and is not dispatched to any
                // handler.
                packet is RecordSet -> {
                    TaskScheduler.getInstance().delegate.unregister(packet)
                    addSearchedGateway(packet, recPacket)
                    return
                }
                packet is SecureFrame -> {
                    toHexString(packet.macAddress)
                    gateway = manager.findGateway(
                        toHexString(
                            packet.macAddress
                        )
                    )
                }
                packet is StatusFrame -> {
                    gateway = manager.findGateway(
                        toHexString(packet.macAddress)
                    )
                }
                else -> {
                }
            }
            // Secure and status frames are unregistered and dispatched only when their MAC maps to
            // a known gateway. All other frames are dropped here.
            if (gateway != null) {
                TaskScheduler.getInstance().delegate.unregister(packet)
                val logInfo = packet.javaClass.simpleName
                dispatchPacket(gateway, packet as Frame, recPacket)
            }
        }
    }

    /**
     * 处理状态请求
     */
    internal fun handleStatusRequest(gateway: Gateway, frame: DualBytePacket) {
        // When second is 1, events are posted only if the checksum result is 1. Any other value of
        // second posts ToggleFlag(false).
        if (frame.second == 1.toByte()) {
            val checkResult = database.computeChecksum(
                frame.first,
                gateway.gatewayInfoIndex,
                gateway.account.accountInfoIndex
            )
            if (checkResult == 1) {
                postEvent(ToggleFlag(true))
                postEvent(StatusRefresh())
            }
        } else {
            postEvent(ToggleFlag(false))
        }
    }
}
