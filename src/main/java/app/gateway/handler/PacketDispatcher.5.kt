package app.gateway.handler

import app.bean.CommandReplyEvent
import app.bean.DeviceIndexEvent
import app.bean.DeviceUpToDateEvent
import app.bean.DeviceUpgradeStatusEvent
import app.bean.GatewayUpToDateEvent
import app.bean.GatewayUpdatedEvent
import app.bean.GatewayUpgradeStatusEvent
import app.bean.GatewayWrapper
import app.bean.ProgressMessage
import app.bean.ProgressText
import app.bean.SlotHolder
import app.device.packet.DeviceExtendedPacket
import app.device.packet.DeviceInfoPacket
import app.device.packet.DeviceSequencePacket
import app.device.packet.DeviceStartPacket
import app.device.packet.DeviceStatusPacket
import app.device.packet.DeviceTypePacket
import app.device.packet.DeviceVersionPacket
import app.gateway.DeviceInfo
import app.gateway.Gateway
import app.packet.meter.MeterFrameShortPacket
import app.protocol.frame.AddressedPacket
import app.protocol.frame.StatusBytePacket
import app.protocol.frame.TripleFieldPacket
import app.state.GlobalState
import app.ui.ViewHelpers
import app.util.ByteUtils
import app.util.FirmwareFileHelper
import dali.command.OrderQuery
import dali.command.ReportCommand
import dali.setup.ConfigAckOne
import dali.setup.QueryStatusAck
import dali.setup.QueryStatusReply
import dali.setup.SetDeviceParams
import dali.setup.SetDeviceSettings
import dali.setup.SetSceneParams
import java.io.FileInputStream
import java.io.IOException
import java.util.HashMap
import java.util.LinkedList
import net.prinorix.ReplyCodes
import net.dalsalio.GatewayConfigCommand

object PacketDispatcher {
    val managerLazy = lazy { GatewayManager.getInstance() }
    val databaseLazy = lazy { ReaderStore.getInstance() }
    val fileBuffers = HashMap<String, LinkedList<Byte>>()

    val byteListCache = HashMap<String, LinkedList<Byte>>()

    val manager: GatewayManager
        get() = managerLazy.value

    val database: ReaderStore
        get() = databaseLazy.value

    fun handleFirmwareStatus(
        gateway: Gateway,
        packet: DeviceTypePacket
    ) {
        if (!GlobalState.config.gatewayMacAddress.contentEquals(packet.macAddress)) {
            return
        }

        if (packet.type == 0x00.toByte()) {
            postEvent(GatewayUpgradeStatusEvent(true))
        } else {
            postEvent(GatewayUpgradeStatusEvent(false))
        }

        val factoryId = ByteUtils.toHexString(
            ByteUtils.reverse2(packet.factoryId)
        )

        val firmwareId = ByteUtils.toHexString(
            ByteUtils.reverse2(packet.firmwareId)
        )

        val version = ByteUtils.toHexString(packet.deviceVersion)

        // ✅ SEND QUERY STATUS ACK
        val payload = ViewHelpers.newPacketWith(4.toByte())

        // auth
        ViewHelpers.appendAuth(gateway, payload, (-58).toByte())

        // order
        payload.appendBytes(ByteArray(0))
        payload.appendOrder(gateway.order)

        payload.appendBytes(ByteUtils.reverse2(packet.factoryId))
        payload.appendBytes(ByteUtils.reverse2(packet.firmwareId))
        payload.appendBytes(ByteUtils.reverse4(packet.deviceVersion))

        payload.appendBytes(
            ByteUtils.reverse2(ByteUtils.shortToBytesBigEndian(0))
        )

        val data = payload.finishWithChecksum()

        manager.enqueueCommand(
            gateway,
            QueryStatusAck(
                data,
                gateway.ip,
                gateway.localPort,
                gateway
            ),
            false
        )
    }

    fun handleFirmwareChunk(
        gateway: Gateway,
        packet: DeviceStartPacket,
    ) {
        val sceneInfo = GlobalState.firmwareInfo

        if (sceneInfo.deviceInfoIndex <= 0) {
            return
        }

        val macAddress = GlobalState.config.gatewayMacAddress
        if (!packet.macAddress.contentEquals(macAddress)) {
            return
        }

        if (sceneInfo.deviceAddress[1] != packet.deviceAddress[1]) {
            return
        }

        if (!sceneInfo.factoryID.contentEquals(packet.factoryId)) {
            return
        }

        if (!sceneInfo.firmwareID.contentEquals(packet.firmwareId)) {
            return
        }

        // === Lấy dữ liệu từ packet ===
        val factoryIdBytes = packet.factoryId
        val firmwareIdBytes = packet.firmwareId
        val deviceVersionBytes = packet.deviceVersion
        val startPositionBytes = packet.startPosition
        val modeByte = packet.mode

        ByteUtils.toIntBigEndian(deviceVersionBytes)
        ByteUtils.toHexString(startPositionBytes)
        val startPositionInt = ByteUtils.toIntBigEndian(startPositionBytes)     // Int32 vị trí bắt đầu
        val mode = modeByte.toInt() and 0xFF

        val deviceVersion = ByteUtils.toIntBigEndian(deviceVersionBytes)

        val blockCount = GlobalState.groupCount

        val count = mode

        val destFile = FirmwareFileHelper.createFirmwareFile(
            factoryIdBytes,
            firmwareIdBytes,
            deviceVersion,
            1.toByte(),
            blockCount,
            manager.context,
        ) ?: return

        try {
            val fis = FileInputStream(destFile)
            val skipped = fis.skip(startPositionInt.toLong())

            val buffer = ByteArray(count)
            java.util.Arrays.fill(buffer, 0.toByte())

            val readBytes = fis.read(buffer, 0, count)

            val sceneId = ByteUtils.reverse2(sceneInfo.deviceAddress)
            val endpoint = if (sceneInfo.isSwitch && sceneInfo.endpoint != 0x80.toByte())
                1.toByte()
            else
                sceneInfo.endpoint

            val factoryReversed = ByteUtils.reverse2(sceneInfo.factoryID)
            val firmwareReversed = ByteUtils.reverse2(sceneInfo.firmwareID)
            val versionReversed = ByteUtils.reverse4(deviceVersionBytes)
            val startPositionReversed = ByteUtils.reverse4(startPositionBytes)
            val command = SetDeviceParams.buildSetDeviceParams(
                gateway,
                sceneId,
                endpoint,
                0.toByte(),
                factoryReversed,
                firmwareReversed,
                versionReversed,
                startPositionReversed,
                count.toByte(),
                buffer
            )

            manager.enqueueCommand(
                gateway,
                command,
                false,
            )

            fis.close()

            val percentage = (ByteUtils.toIntBigEndian(startPositionBytes) / GlobalState.groupCount.toFloat() * 100)

            postEvent(ProgressMessage(ByteUtils.formatTwoDecimals(percentage)))
        } catch (e: IOException) {
        }
    }

    fun handleFirmwareStart(
        gateway: Gateway,
        packet: DeviceStatusPacket
    ) {
        val sceneInfo = GlobalState.firmwareInfo

        if (sceneInfo.deviceInfoIndex <= 0) {
            return
        }

        val macAddress = GlobalState.config.gatewayMacAddress

        if (!packet.macAddress.contentEquals(macAddress)) {
            return
        }

        if (sceneInfo.deviceAddress[1] != packet.deviceAddress[1]) {
            return
        }

        if (!sceneInfo.factoryID.contentEquals(packet.factoryId)) {
            return
        }

        if (!sceneInfo.firmwareID.contentEquals(packet.firmwareId)) {
            return
        }

        if (packet.status == 0x0.toByte()) {
            postEvent(DeviceUpgradeStatusEvent(true))

            val payload = ViewHelpers.newPacketWith(4.toByte())

            // auth
            ViewHelpers.appendAuth(gateway, payload, (-42).toByte())

            val sceneId = ByteUtils.reverse2(sceneInfo.deviceAddress)
            val endpoint = if (sceneInfo.isSwitch && sceneInfo.endpoint != 0x80.toByte())
                1.toByte()
            else
                sceneInfo.endpoint

            val factoryId = ByteUtils.reverse2(sceneInfo.factoryID)
            val firmwareId = ByteUtils.reverse2(sceneInfo.firmwareID)
            val deviceVersion = ByteUtils.reverse4(packet.deviceVersion)
            val fileSize = ByteUtils.reverse2(
                ByteUtils.shortToBytesBigEndian(10)
            )

            // order
            ViewHelpers.appendOrderWithTail(
                payload,
                ByteArray(0),
                gateway,
                sceneId
            )

            payload.bytes.add(endpoint)
            payload.appendBytes(factoryId)
            payload.appendBytes(firmwareId)
            payload.appendBytes(deviceVersion)
            payload.appendBytes(fileSize)

            val data = payload.finishWithChecksum()

            manager.enqueueCommand(
                gateway,
                ConfigAckOne(
                    data,
                    gateway.ip,
                    gateway.localPort,
                    gateway
                ),
                false
            )

        } else {
            postEvent(DeviceUpgradeStatusEvent(false))
        }
    }

    fun normalizeCommand(
        cmd: Byte,
    ): Int {
        val intByte = cmd.toInt() and 0xFF

        return if (intByte == 0x4C) {
            0x4D
        } else {
            intByte
        }
    }

    fun handleCommandByte(packet: TripleFieldPacket) {
        ByteUtils.toHexByte(packet.fieldC)

        postEvent(
            CommandReplyEvent(
                packet.fieldA,
                packet.fieldB.toInt() and 0xFF,
                if (packet.fieldC == 0xFC.toByte()) {
                    1
                } else {
                    2
                }
            )
        )
    }

    fun handleDeviceAddressQuery(
        gateway: Gateway,
        addressPacket: DeviceSequencePacket
    ) {
        if (addressPacket.hasSequence) {
            val deviceAddress = addressPacket.deviceAddress
            if (ByteUtils.toShortLittleEndian(deviceAddress) == 255) {
                postEvent(
                    SlotHolder(
                        if (addressPacket.sequence2 == 0xFC.toByte()) {
                            1
                        } else {
                            2
                        }
                    )
                )

                return
            }

        }

        val devices: List<DeviceInfo> =
            database.listEntries(gateway.gatewayInfoIndex)

        for (deviceInfo in devices) {
            if (deviceInfo.deviceAddress.contentEquals(addressPacket.deviceAddress)) {
                if (!addressPacket.hasSequence) {
                    manager
                        .enqueueCommand(
                            gateway,
                            OrderQuery.buildOrderQuery(
                                gateway,
                                deviceInfo.devInGatewayIndex
                            ),
                            false
                        )

                    ByteUtils.toShortBigEndian(deviceInfo.devInGatewayIndex)
                } else {
                    val sequence2 = addressPacket.sequence2
                    if (sequence2 == deviceInfo.endpoint) {
                        manager
                            .enqueueCommand(
                                gateway,
                                OrderQuery.buildOrderQuery(
                                    gateway,
                                    deviceInfo.devInGatewayIndex
                                ),
                                false
                            )

                        ByteUtils.toShortBigEndian(deviceInfo.devInGatewayIndex)
                    }
                }
            }
        }
    }

    fun handleFirmwareBlockRead(
        gateway: Gateway,
        addressPacket: DeviceExtendedPacket
    ) {
        if (!GlobalState.config.gatewayMacAddress.contentEquals(addressPacket.macAddress)) {
            return
        }
        // === Lấy dữ liệu từ packet ===
        val factoryIdBytes = addressPacket.factoryId
        val deviceVersionBytes = addressPacket.deviceVersion
        val startPositionBytes = addressPacket.startPosition
        val modeByte = addressPacket.mode

        ByteUtils.toIntBigEndian(deviceVersionBytes)
        ByteUtils.toHexString(startPositionBytes)
        val startPositionInt = ByteUtils.toIntLittleEndian(startPositionBytes)     // Int32 vị trí bắt đầu
        val mode = modeByte.toInt() and 0xFF

        // gateways with an even CC2538 version use the shared firmware id
        val firmwareIdBytes = if (ByteUtils.toIntBigEndian(gateway.cc2538Version) % 2 == 0) {
            ReplyCodes.REPLY_FAIL_CODE
        } else addressPacket.firmwareId

        val deviceVersion = ByteUtils.toIntBigEndian(deviceVersionBytes)

        val blockCount: Int = GlobalState.blockCount

        val count = mode

        val destFile = FirmwareFileHelper.createFirmwareFile(
            factoryIdBytes,
            firmwareIdBytes,
            deviceVersion,
            1.toByte(),
            blockCount,
            manager.context,
        ) ?: return

        try {
            destFile.path

            val fis = FileInputStream(destFile)
            val skipped = fis.skip(startPositionInt.toLong())

            val buffer = ByteArray(count)
            java.util.Arrays.fill(buffer, 0.toByte())

            val readBytes = fis.read(buffer, 0, count)

            val factoryReversed = ByteUtils.reverse2(addressPacket.factoryId)
            val firmwareReversed = ByteUtils.reverse2(addressPacket.firmwareId)
            val versionReversed = ByteUtils.reverse4(deviceVersionBytes)

            val buildSetSceneValue = SetDeviceSettings.buildSetDeviceSettings(
                gateway,
                0x00.toByte(),
                factoryReversed,
                firmwareReversed,
                versionReversed,
                startPositionBytes,
                count.toByte(),
                buffer
            )

            buildSetSceneValue.isEncrypted = true

            manager.enqueueCommand(
                gateway,
                buildSetSceneValue,
                false,
            )

            fis.close()

            val percentage = (ByteUtils.toIntLittleEndian(startPositionBytes) / GlobalState.blockCount.toFloat() * 100)

            postEvent(ProgressText(ByteUtils.formatTwoDecimals(percentage)))
        } catch (e: IOException) {
            return
        }
    }


    fun sendDeviceInfo(
        gateway: Gateway,
        deviceInfo: MeterFrameShortPacket,
    ) {

        this.manager
            .enqueueCommand(
                gateway,
                GatewayConfigCommand.createConfig(
                    gateway,
                    deviceInfo.header10,
                    deviceInfo.sequence,
                    deviceInfo.flag,
                    deviceInfo.meterId,
                    deviceInfo.totalEnergy,

                    ByteUtils.intToBytesBigEndian(0),

                    ByteUtils.shortToBytesBigEndian(1024),
                ),
                false
            )
    }

    fun handleFirmwareVersionCheck(
        gateway: Gateway,
        addressPacket: DeviceInfoPacket
    ) {
        val sceneInfo = GlobalState.firmwareInfo

        if (sceneInfo.deviceInfoIndex <= 0) {
            return
        }

        val macAddress = GlobalState.config.gatewayMacAddress

        if (!addressPacket.macAddress.contentEquals(macAddress)) {
            return
        }

        if (sceneInfo.deviceAddress[1] != addressPacket.deviceAddress[1]) {
            return
        }

        if (!sceneInfo.factoryID.contentEquals(addressPacket.factoryId)) {
            return
        }

        if (!sceneInfo.firmwareID.contentEquals(addressPacket.firmwareId)) {
            return
        }

        val newDeviceVersion = addressPacket.deviceVersion
        val currentVersion = ByteUtils.toIntBigEndian(newDeviceVersion)

        // Nếu version hiện tại cũ hơn version cần kiểm tra -> yêu cầu upgrade
        val firmwareIdInt = ByteUtils.toIntBigEndian(GlobalState.firmwareId)

        if (currentVersion < firmwareIdInt) {
            val temp = GlobalState.tempFile

            if (temp == null) {
                this.manager
                    .enqueueCommand(
                        gateway,
                        SetSceneParams.buildSetSceneParams(
                            gateway,
                            ByteUtils.reverse2(sceneInfo.deviceAddress),
                            if (sceneInfo.isSwitch && sceneInfo.endpoint != 0x80.toByte())
                                1.toByte()
                            else
                                sceneInfo.endpoint,
                            152.toByte(),
                            ByteUtils.reverse2(sceneInfo.factoryID),
                            ByteUtils.reverse2(sceneInfo.firmwareID),
                            ByteUtils.intToBytesLittleEndian(0),
                            ByteUtils.intToBytesLittleEndian(0)
                        ),
                        false
                    )
            } else {
                // --- Xử lý khi đã có file ---
                val blockCount = GlobalState.groupCount

                this.manager
                    .enqueueCommand(
                        gateway,
                        SetSceneParams.buildSetSceneParams(
                            gateway,
                            ByteUtils.reverse2(sceneInfo.deviceAddress),
                            if (sceneInfo.isSwitch && sceneInfo.endpoint != 0x80.toByte())
                                1.toByte()
                            else
                                sceneInfo.endpoint,
                            0x0.toByte(),
                            ByteUtils.reverse2(sceneInfo.factoryID),
                            ByteUtils.reverse2(sceneInfo.firmwareID),
                            ByteUtils.reverse4(GlobalState.firmwareId),
                            ByteUtils.intToBytesLittleEndian(GlobalState.groupCount)
                        ),
                        false
                    )
            }
        } else {
            // version đã đạt hoặc cao hơn
            postEvent(DeviceUpToDateEvent())

        }
    }

    fun handleBluetoothVersion(
        gateway: Gateway,
        addressPacket: StatusBytePacket
    ) {
        val command = ByteUtils.toHexByte(addressPacket.status)

        val bluetoothV = ByteUtils.toHexString(gateway.bluetoothVersion)

        gateway.bluetoothVersion[2] = addressPacket.status

        this.database.dropBook(gateway)

        this.manager.gatewayStore.update(gateway, false)


        postEvent(GatewayUpdatedEvent())

        postEvent(GatewayWrapper(gateway))
    }

    fun handleVersionCompare(
        gateway: Gateway,
        addressPacket: DeviceVersionPacket
    ) {
        val macAddr = GlobalState.config.gatewayMacAddress

        if (!macAddr.contentEquals(addressPacket.macAddress)) {
            return
        }

        val addrPacketFactoryIdInt = ByteUtils.toIntBigEndian(addressPacket.deviceVersion)
        val factoryIdInt = ByteUtils.toIntBigEndian(GlobalState.factoryId)

        if (factoryIdInt > addrPacketFactoryIdInt) {
            val payload = ViewHelpers.newPacketWith(4.toByte())
            ViewHelpers.appendAuth(gateway, payload, (-62).toByte())
            ViewHelpers.appendOrder(payload, ByteArray(0), gateway)
            payload.bytes.add(0.toByte())
            payload.appendBytes(ByteUtils.reverse2(addressPacket.factoryId))
            payload.appendBytes(
                ByteUtils.reverse2(
                    addressPacket.firmwareId
                )
            )
            payload.appendBytes(ByteUtils.reverse4(GlobalState.factoryId))
            payload.appendBytes(ByteUtils.intToBytesLittleEndian(GlobalState.blockCount))

            this.manager
                .enqueueCommand(
                    gateway,
                    QueryStatusReply(
                        payload.finishWithChecksum(),
                        gateway.ip,
                        gateway.localPort,
                        gateway
                    ),
                    false
                )
        } else {
            postEvent(GatewayUpToDateEvent())

            val payload = ViewHelpers.newPacketWith(1.toByte())
            ViewHelpers.appendAuth(gateway, payload, 114.toByte())

            this.manager
                .enqueueCommand(
                    gateway,
                    ReportCommand(
                        ViewHelpers.appendOrderAndGet(
                            payload,
                            byteArrayOf(0, 0),
                            gateway
                        ),
                        gateway.ip,
                        gateway.localPort,
                        gateway
                    ),
                    false
                )
        }
    }

    fun handleDeviceIndex(
        gateway: Gateway,
        packet: AddressedPacket
    ) {
        val event = DeviceIndexEvent()
        event.gatewayInfoIndex = gateway.gatewayInfoIndex
        event.setDeviceAddress(packet.deviceAddress)
        event.endpoint = packet.endpoint
        event.devInGatewayIndex = ByteUtils.toShortBigEndian(packet.devInGatewayIndex)
        postEvent(event)
    }
}
