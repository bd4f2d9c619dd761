/*
 * Manages device groups on a gateway through the shared GatewayManager singleton: membership
 * lookups go to its routeResolver, and every outgoing frame is queued with enqueueCommand(gateway,
 * frame, false). checkCapabilities validates a ProtocolConfig, sends it as a series of small
 * frames, then packs the same values into one byte buffer stored through updateGroupParams;
 * getCapabilities reads that buffer back from deviceTempC at matching offsets. Group editing uses
 * shared GlobalState: addDeviceToGroup switches recording on and empties GlobalState.records.
 * assignDevices switches recording off and merges those records with a preselected list before
 * sending member lists in packets.
 */
package app.account

import app.bean.GroupHolder
import app.bean.GroupUpdateEvent
import app.dali.api.DeviceFinder
import app.device.model.ProtocolConfig
import l.a.b.frame.FrameBuilder
import app.gateway.DeviceInfo
import app.gateway.Gateway
import app.gateway.handler.GatewayManager
import app.state.GlobalState
import app.ui.ViewHelpers
import app.util.ByteUtils
import app.util.DeviceFormatters
import app.util.EmptyBuffers
import dali.command.AckDeviceReply
import dali.command.DeviceInfoCommand
import dali.command.OrderQuery
import dali.command.SetGroupMembersCommand
import dali.setup.AuthFrame
import net.prinorix.ProtocolCodes
import net.galvevex.SessionInfo

/**
 * DeviceFinder implementation with no fields of its own; all shared state lives in GatewayManager
 * and GlobalState.
 */
class GroupManagerImpl : DeviceFinder {
    override fun matchesRange(first: Int, second: Int, third: Int): Boolean {
        // The three integers are passed to the resolver unchanged and in the same order.
        return GatewayManager.getInstance().routeResolver.isOnlyInGroup(first, second, third)
    }

    override fun listMatching(device: DeviceInfo): ArrayList<DeviceInfo> {
        val list: ArrayList<DeviceInfo> = ArrayList()
        // Members are looked up by the group's own device index and gateway index, and isChecked
        // is set on each returned object before it is collected.
        for (member in GatewayManager.getInstance().routeResolver.getGroupMembers(device.deviceInfoIndex, device.gatewayInfoIndex)) {
            member.isChecked = true
            list.add(member)
        }
        return list
    }

    /**
     * defaultConfig is assigned before the gateway lookup, so it changes even when the gateway is
     * unknown and nothing is sent.
     */
    override fun registerDevice(group: DeviceInfo) {
        GlobalState.defaultConfig = group
        val gateway: Gateway? = GatewayManager.getInstance().findBook(group.gatewayInfoIndex)
        if (gateway != null) {
            // An empty group gets an order query for its slot; note that listMatching also marks
            // every member as checked.
            if (listMatching(group).isEmpty()
            ) {
                GatewayManager.getInstance().enqueueCommand(
                    gateway,
                    OrderQuery.buildOrderQuery(gateway, group.devInGatewayIndex),
                    false
                )
            } else {
                val groupNumber: Byte = GatewayManager.getInstance().routeResolver.getGroupInGatewayIndex(group.deviceInfoIndex, group.gatewayInfoIndex)
                // A zero group number means the resolver has no group slot for this entry, so
                // neither frame is queued.
                if (groupNumber != 0.toByte()) {
                    // The same two-byte array supplies both the target address and, through its
                    // first element, the endpoint argument.
                    val address: ByteArray = byteArrayOf(255.toByte(), 253.toByte())
                    val query = AuthFrame.buildLogin(gateway, address, address[0], group.deviceAddress, false)
                    // dataSet must be set on the frame before it is queued.
                    query.dataSet = true
                    GatewayManager.getInstance().enqueueCommand(
                        gateway,
                        query,
                        false
                    )
                    // Builds a second packet: the type byte, auth section and order bytes are
                    // appended first, and the group number is added last by addByteAndGet.
                    val builder = ViewHelpers.newPacketWith(1.toByte())
                    ViewHelpers.appendAuth(gateway, builder, 44.toByte())
                    ViewHelpers.appendOrder(
                        builder,
                        byteArrayOf(0, 1),
                        gateway
                    )
                    GatewayManager.getInstance().enqueueCommand(
                        gateway,
                        AckDeviceReply(
                            ViewHelpers.addByteAndGet(groupNumber, builder.buffer, builder),
                            gateway.ip,
                            gateway.localPort,
                            gateway
                        ), false
                    )
                }
            }
        }
    }

    /**
     * Returns false without sending anything when the gateway is unknown or any of the three range
     * checks fails; otherwise queues the frames, stores the packed copy and returns true.
     */
    override fun checkCapabilities(group: DeviceInfo, groupParams: ProtocolConfig): Boolean {
        val gateway: Gateway = GatewayManager.getInstance().findBook(group.gatewayInfoIndex) ?: return false
        val timeoutMillis = groupParams.timeoutMillis
        val retryInterval = groupParams.retryIntervalSeconds
        val retryStartDelay = groupParams.retryStartDelay
        // Bounds as passed to ByteUtils.inRange: timeout 10000 to 100000, retry interval 0 to
        // 5000, start delay 0 to 30.
        if (ByteUtils.inRange(timeoutMillis, 10000, 100000) && ByteUtils.inRange(
                retryInterval,
                0,
                5000
            ) && ByteUtils.inRange(retryStartDelay, 0, 30)
        ) {
            val retryIntervalBytes: ByteArray = ByteUtils.shortToBytesBigEndian(retryInterval)
            // The two-byte form is capped at 65500; for example, a timeout of 70000 becomes 65500
            // here, while timeoutIntBytes still carries 70000 in full.
            val timeoutShortBytes: ByteArray =
                if (timeoutMillis > 65500) ByteUtils.shortToBytesBigEndian(65500) else ByteUtils.shortToBytesBigEndian(
                    timeoutMillis
                )
            val timeoutIntBytes: ByteArray = ByteUtils.intToBytesBigEndian(timeoutMillis)
            val zeroByte: Byte = 0
            // The short value goes out low byte first: 65500 is FF DC big-endian, so the frame
            // ends DC FF.
            val timeoutFrame: ByteArray =
                byteArrayOf(zeroByte, zeroByte, 33, timeoutShortBytes[1], timeoutShortBytes[0])
            // The four-byte value is also reversed: 70000 is 00 01 11 70 big-endian, so the frame
            // ends 70 11 01 00.
            val timeoutLongFrame: ByteArray = byteArrayOf(
                48,
                zeroByte,
                35,
                timeoutIntBytes[3],
                timeoutIntBytes[2],
                timeoutIntBytes[1],
                timeoutIntBytes[0]
            )
            val autoRetryFrame = byteArrayOf(
                2,
                zeroByte,
                32,
                if (groupParams.enableAutoRetry) 1.toByte() else zeroByte
            )
            val heartbeatFrame = byteArrayOf(
                35,
                zeroByte,
                32,
                if (groupParams.enableHeartbeat) 1.toByte() else zeroByte
            )
            val retryStartDelayFrame: ByteArray = byteArrayOf(
                23,
                zeroByte,
                32,
                retryStartDelay.toByte()
            )
            val retryIntervalFrame: ByteArray =
                byteArrayOf(3, zeroByte, 33, retryIntervalBytes[1], retryIntervalBytes[0])
            val maxRetryFrame: ByteArray =
                byteArrayOf(34, zeroByte, 32, groupParams.maxRetryCount.toByte())
            val compressionFrame: ByteArray =
                byteArrayOf(22, zeroByte, 32, if (groupParams.enableCompression) 1.toByte() else zeroByte)
            // dhcpFlag is taken from enableBroadcast and stored at offset 13, which
            // getCapabilities reads back as enableBroadcast.
            val dhcpFlag: Byte = if (groupParams.enableBroadcast) 1.toByte() else zeroByte
            val pollIntervalBytes: ByteArray = ByteUtils.shortToBytesBigEndian(groupParams.pollIntervalMillis)
            // Unlike the other frames, the poll interval keeps its big-endian order here.
            val pollFrame: ByteArray = byteArrayOf(
                dhcpFlag,
                groupParams.heartbeatIntervalSeconds.toByte(),
                groupParams.maxConcurrentTasks.toByte(),
                pollIntervalBytes[0],
                pollIntervalBytes[1]
            )
            val debugFlag: Byte = if (groupParams.enableDebugLog) 1.toByte() else zeroByte
            // Three bytes: debug flag, strict-mode flag and a trailing zero, stored at offsets 18
            // to 20.
            val modeFlags: ByteArray =
                byteArrayOf(debugFlag, if (groupParams.enableStrictMode) 1.toByte() else zeroByte, 0)
            // Type-specific frames are queued before the common ones. Types 1, 2 and 13 also get
            // the start-delay frame; all five listed types get pollFrame. Types 6 and 60001 get
            // the compression frame, type 17 goes through deviceControl.setPair, and any other
            // type gets only the common frames.
            when (group.deviceType) {
                1, 2, 13, 40002, 50002 -> {
                    val deviceType = group.deviceType
                    if (deviceType == 1 || deviceType == 2 || deviceType == 13) {
                        sendGroupPacket(gateway, group, retryStartDelayFrame)
                    }
                    GatewayManager.getInstance().enqueueCommand(
                        gateway,
                        AuthFrame.buildFrame(
                            gateway,
                            group.deviceAddress,
                            group.endpoint,
                            byteArrayOf(-1, -18),
                            -32,
                            1,
                            zeroByte,
                            1,
                            zeroByte,
                            byteArrayOf(5),
                            pollFrame
                        ), false
                    )
                }
                6 -> {
                    sendGroupPacket(gateway, group, compressionFrame)
                }
                17 -> {
                    GatewayManager.getInstance().deviceControl.setPair(
                        group,
                        groupParams.enableDebugLog,
                        groupParams.enableStrictMode
                    )
                }
                60001 -> {
                    sendGroupPacket(gateway, group, compressionFrame)
                }
            }
            // The following six frames are queued for every device type, in this order.
            sendGroupPacket(gateway, group, timeoutFrame)
            sendGroupPacket(gateway, group, timeoutLongFrame)
            sendGroupPacket(gateway, group, maxRetryFrame)
            sendGroupPacket(gateway, group, autoRetryFrame)
            sendGroupPacket(gateway, group, heartbeatFrame)
            sendGroupPacket(gateway, group, retryIntervalFrame)
            // the same settings are kept locally so getCapabilities can read them back
            val builder = FrameBuilder()
            // Packed layout read by getCapabilities: 0-1 capped timeout, 2 auto retry, 3
            // heartbeat, 4-5 retry interval, 6 start delay, 7 max retries, 8 compression, 9-12
            // full timeout, 13 broadcast, 14 heartbeat interval, 15-16 poll interval, 17 max
            // tasks, 18-20 mode flags.
            builder.appendBytes(timeoutShortBytes)
            builder.append(if (groupParams.enableAutoRetry) 1.toByte() else zeroByte)
            builder.append(if (groupParams.enableHeartbeat) 1.toByte() else zeroByte)
            // enableEncryption is not stored as its own byte; a zero interval is written when it
            // is off, and getCapabilities derives the flag from a nonzero interval, so encryption
            // on with interval 0 reads back as off.
            builder.appendBytes(if (groupParams.enableEncryption) retryIntervalBytes else byteArrayOf(0, 0))
            builder.append(retryStartDelay.toByte())
            builder.append(groupParams.maxRetryCount.toByte())
            builder.append(if (groupParams.enableCompression) 1.toByte() else zeroByte)
            builder.appendBytes(timeoutIntBytes)
            builder.append(dhcpFlag)
            builder.append(groupParams.heartbeatIntervalSeconds.toByte())
            builder.appendBytes(pollIntervalBytes)
            builder.append(groupParams.maxConcurrentTasks.toByte())
            builder.appendBytes(modeFlags)
            // The packed bytes are stored against the group's deviceInfoIndex.
            GatewayManager.getInstance().routeResolver.updateGroupParams(group.deviceInfoIndex, builder.finishWithChecksum())
            // The group is looked up again by address and endpoint so the posted event carries the
            // resolver's entry; if the lookup fails, no events are posted but true is still
            // returned.
            val updatedGroup: DeviceInfo? = GatewayManager.getInstance().routeResolver
                .findDeviceByAddress(gateway.gatewayInfoIndex, group.deviceAddress, group.endpoint)
            if (updatedGroup != null) {
                GatewayManager.getInstance().postEvent(GroupHolder(updatedGroup))
                GatewayManager.getInstance().postEvent(GroupUpdateEvent())
            }
            return true
        }
        return false
    }

    /**
     * Each block of fields is read only when deviceTempC is long enough and not entirely zero;
     * otherwise the ProtocolConfig defaults remain.
     */
    override fun getCapabilities(group: DeviceInfo): ProtocolConfig {
        val groupParams = ProtocolConfig()
        val deviceTempC = group.deviceTempC
        println("params " + ByteUtils.toHexString(deviceTempC))
        // An array shorter than 8 bytes, or one that is all zero, leaves every field at its
        // default.
        if (deviceTempC.size >= 8 && !ByteUtils.isAllZero(deviceTempC)) {
            groupParams.timeoutMillis = ByteUtils.toShortBigEndian(
                deviceTempC.copyOfRange(0, 2)
            ).toInt()
            groupParams.enableAutoRetry = deviceTempC[2] == 1.toByte()
            groupParams.enableHeartbeat = deviceTempC[3] == 1.toByte()
            println("groupParams.autoRecoverSensorControlTime " + ByteUtils.toShortBigEndian(
                deviceTempC.copyOfRange(4, 6)
            ))
            groupParams.retryIntervalSeconds = ByteUtils.toShortBigEndian(
                deviceTempC.copyOfRange(4, 6)
            ).toInt()
            // Encryption is inferred from the interval, matching how checkCapabilities writes
            // zeros when it is disabled.
            groupParams.enableEncryption = groupParams.retryIntervalSeconds != 0
            // Byte.toInt sign-extends, so any stored byte above 127 reads back as a negative
            // number.
            groupParams.retryStartDelay = deviceTempC[6].toInt()
            groupParams.maxRetryCount = deviceTempC[7].toInt()
        }
        if (deviceTempC.size >= 13) {
            if (!ByteUtils.isAllZero(deviceTempC)) {
                groupParams.enableCompression = deviceTempC[8] == 1.toByte()
            }
        }
        if (deviceTempC.size >= 13) {
            if (!ByteUtils.isAllZero(deviceTempC)) {
                // The four-byte timeout replaces the capped two-byte value read above; a stored
                // 70000 reads back as 70000, not 65500.
                groupParams.timeoutMillis = ByteUtils.toIntBigEndian(deviceTempC.copyOfRange(9, 13))
            }
        }
        if (deviceTempC.size >= 18) {
            if (!ByteUtils.isAllZero(deviceTempC)) {
                groupParams.enableBroadcast = deviceTempC[13] == 1.toByte()
                groupParams.heartbeatIntervalSeconds = deviceTempC[14].toInt()
                groupParams.pollIntervalMillis = ByteUtils.toShortBigEndian(
                    deviceTempC.copyOfRange(15, 17)
                ).toInt()
                groupParams.maxConcurrentTasks = deviceTempC[17].toInt()
            }
        }
        if (deviceTempC.size >= 20) {
            if (!ByteUtils.isAllZero(deviceTempC)) {
                groupParams.enableDebugLog = deviceTempC[18] == 1.toByte()
                groupParams.enableStrictMode = deviceTempC[19] == 1.toByte()
            }
        }
        return groupParams
    }

    /**
     * Classifies the selection by endpoint and returns -6, -5 or 0, as the rule below describes.
     */
    override fun computeMask(selectDevices: ArrayList<DeviceInfo>): Byte {
        var minusFourCount = 0
        var otherCount = 0
        var zeroCount = 0
        var minusThreeCount = 0
        for (device in selectDevices) {
            when (device.endpoint.toInt()) {
                -4 -> {
                    minusFourCount++
                }
                -3 -> {
                    minusThreeCount++
                }
                0 -> {
                    zeroCount++
                }
                else -> {
                    otherCount++
                }
            }
        }
        // endpoint 0 entries are ignored; -6 if the rest are all -4 or -3 endpoints, 0 if none of them are, else -5
        return if (minusFourCount != selectDevices.size - zeroCount && minusThreeCount != selectDevices.size - zeroCount && minusFourCount + minusThreeCount != selectDevices.size - zeroCount) {
            if (otherCount == selectDevices.size - zeroCount) {
                0.toByte()
            } else (-5).toByte()
        } else {
            (-6).toByte()
        }
    }

    /**
     * Queues one DeviceInfoCommand for a group entry; the type code chooses the type, code and
     * switch byte pairs, and unlisted types get zeros.
     */
    fun sendGroupCommand(
        gateway: Gateway,
        device: DeviceInfo,
        groupName: ByteArray,
        hasDischargeDevice: Boolean,
        switchCount: Int,
        useSelectedGroupType: Boolean,
        tailByte: Byte
    ) {
        // When the selected type is used, a free slot index is taken from the resolver instead of
        // the device's existing one.
        val devIndex: ByteArray = if (useSelectedGroupType) {
            GatewayManager.getInstance().routeResolver.getFreeDevInGatewayIndex(gateway)
        } else {
            device.devInGatewayIndex
        }
        val selectedGroupType: Int = if (useSelectedGroupType) {
            device.selectedGroupType
        } else {
            device.deviceType
        }
        // The four type bytes are split into two pairs, indices 0-1 and 2-3, in the command.
        val typeBytes: ByteArray = when (selectedGroupType) {
            1, 60002 -> byteArrayOf(1, 4, 1, 1)
            2, 70002 -> byteArrayOf(1, 4, 1, 2)
            3 -> byteArrayOf(1, 4, 1, 6)
            4, 40001 -> byteArrayOf(1, 4, 1, 113)
            5, 50001 -> byteArrayOf(1, 4, 1, 114)
            6, 60001 -> byteArrayOf(1, 4, 1, -127)
            12 -> byteArrayOf(1, 4, 1, 0)
            13 -> byteArrayOf(1, 4, 2, 16)
            17 -> byteArrayOf(1, 4, 2, 2)
            40002 -> byteArrayOf(1, 4, 1, 32)
            50002 -> byteArrayOf(1, 4, 1, 34)
            70001 -> byteArrayOf(1, 4, 1, -126)
            else -> byteArrayOf(0, 0, 0, 0)
        }
        val codeBytes: ByteArray = when (selectedGroupType) {
            // For type 1, the code and switch bytes are nonzero only when the selection contains a
            // discharge-type device.
            1 -> if (hasDischargeDevice) byteArrayOf(134.toByte(), 153.toByte()) else byteArrayOf(0, 0)
            12 -> byteArrayOf(134.toByte(), 153.toByte())
            40001 -> byteArrayOf(0, 3)
            40002 -> byteArrayOf(0, 2)
            50002 -> byteArrayOf(0, 4)
            60001 -> byteArrayOf(0, 1)
            else -> byteArrayOf(0, 0)
        }
        val switchBytes: ByteArray = when (selectedGroupType) {
            1 -> if (hasDischargeDevice) byteArrayOf(101, 34) else byteArrayOf(0, 0)
            // Type 12 depends on switchCount: 2 gives 101,21; 3 gives 101,22; any other count
            // gives 101,20.
            12 -> if (switchCount == 2) byteArrayOf(101, 21) else if (switchCount == 3) byteArrayOf(
                101,
                22
            ) else byteArrayOf(101, 20)
            else -> byteArrayOf(0, 0)
        }
        // The last argument is eight bytes, with tailByte in the final position and zeros before
        // it.
        GatewayManager.getInstance().enqueueCommand(
            gateway,
            DeviceInfoCommand.createWithParams(
                gateway,
                devIndex,
                device.deviceAddress,
                -1,
                groupName,
                byteArrayOf(typeBytes[0], typeBytes[1]),
                byteArrayOf(typeBytes[2], typeBytes[3]),
                codeBytes,
                switchBytes,
                EmptyBuffers.BUFFER_4,
                byteArrayOf(0, 0, 0, 0, 0, 0, 0, tailByte)
            ), false
        )
    }

    /**
     * Wraps a payload in a frame to the device's address and endpoint, preceded by a one-byte
     * length; for example, the five-byte timeoutFrame is sent with length 5.
     */
    fun sendGroupPacket(gateway: Gateway, device: DeviceInfo, payload: ByteArray) {
        GatewayManager.getInstance().enqueueCommand(
            gateway,
            AuthFrame.buildFrame(
                gateway,
                device.deviceAddress,
                device.endpoint,
                byteArrayOf(-1, -18),
                2,
                0,
                1,
                0,
                0,
                byteArrayOf(payload.size.toByte()),
                payload
            ), false
        )
    }

    /**
     * Mode 1 always allocates a free group number; mode 0 reuses the group's existing number and
     * allocates only when that is zero; any other mode returns before sending anything.
     */
    override fun assignDevices(
        gateway: Gateway,
        group: DeviceInfo,
        mode: Int,
        preSelectDeviceList: ArrayList<DeviceInfo>
    ) {
        // Recording is switched off before the mode check, so it ends even when an unsupported
        // mode returns early.
        GlobalState.recordingEnabled = false
        var groupNumber: Byte
        if (mode == 1) {
            groupNumber = GatewayManager.getInstance().routeResolver.getFreeGroupInGatewayIndex(gateway)
        } else if (mode == 0) {
            groupNumber = GatewayManager.getInstance().routeResolver.getGroupInGatewayIndex(group.deviceInfoIndex, group.gatewayInfoIndex)
            if (groupNumber == 0.toByte()) {
                groupNumber = GatewayManager.getInstance().routeResolver.getFreeGroupInGatewayIndex(gateway)
            }
        } else {
            return
        }
        // The map is keyed by deviceInfoIndex, so each device is sent at most once.
        val sendMap = HashMap<Int, SessionInfo>()
        for (device in preSelectDeviceList) {
            sendMap[device.deviceInfoIndex] = SessionInfo(device.deviceAddress, device.endpoint)
        }
        // Records are resolved by address and endpoint and applied in list order: count 1 adds a
        // device that is not yet present, keeping any earlier entry; count 2 removes it, even when
        // it came from the preselected list. Records that cannot be resolved are skipped.
        for (change in GlobalState.records) {
            val device: DeviceInfo? =
                GatewayManager.getInstance().routeResolver.findDeviceByAddress(gateway.gatewayInfoIndex, change.data, change.mode)
            if (device != null) {
                val operation = change.count
                if (operation == 1) {
                    if (sendMap[device.deviceInfoIndex] == null) {
                        sendMap[device.deviceInfoIndex] = change
                    }
                } else if (operation == 2 && sendMap.containsKey(device.deviceInfoIndex)) {
                    sendMap.remove(device.deviceInfoIndex)
                }
            }
        }
        // The list follows HashMap iteration order, not the order of the input list or the
        // records.
        val sendList = ArrayList(sendMap.values)
        // With no members, a single placeholder entry is sent as packet 1 of 1 with a count of 1.
        if (sendList.isEmpty()) {
            val placeholderList: ArrayList<SessionInfo> = ArrayList<SessionInfo>()
            placeholderList.add(SessionInfo(byteArrayOf(1, 1), 2))
            GatewayManager.getInstance().enqueueCommand(
                gateway, SetGroupMembersCommand.createSetGroupMembers(
                    gateway,
                    groupNumber,
                    group.deviceAddress,
                    ByteUtils.shortToBytesBigEndian(placeholderList.size),
                    1.toByte(),
                    1.toByte(),
                    placeholderList
                ), false
            )
            return
        }
        try {
            // Members go out in slices of 70, each carrying the overall total, a 1-based packet
            // index and its slice size; 150 members give packets 1, 2 and 3 with 70, 70 and 10
            // entries, each declaring a total of 150.
            val slices = DeviceFormatters.slice(70, sendList)
            var packetIndex: Byte = 1
            for (slice in slices) {
                GatewayManager.getInstance().enqueueCommand(
                    gateway, SetGroupMembersCommand.createSetGroupMembers(
                        gateway,
                        groupNumber,
                        group.deviceAddress,
                        ByteUtils.shortToBytesBigEndian(sendList.size),
                        packetIndex,
                        slice.size.toByte(),
                        slice
                    ), false
                )
                packetIndex = (packetIndex + 1).toByte()
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Clears both record lists and turns recording on, then queues one request per entry. The
     * return value counts only operation types 1 and 2; types 3 and 5 send a group command without
     * being counted, and any other type is ignored.
     */
    override fun addDeviceToGroup(
        gateway: Gateway,
        group: DeviceInfo,
        newName: String,
        tailByte: Byte,
        operationList: ArrayList<DeviceInfo>
    ): Int {
        GlobalState.recordingEnabled = true
        var sentCount = 0
        GlobalState.records.clear()
        GlobalState.recordsBackup.clear()
        // The new name is converted to a fixed 24-byte field by stringToBytes.
        val groupName: ByteArray =
            ByteUtils.stringToBytes(newName, 24)
        var switchCount = 1
        var hasDischargeDevice = false
        // A first pass finds the highest switch count, up to 3, and whether any non-switch device
        // is a discharge type; sendGroupCommand needs both.
        for (device in operationList) {
            if (device.isSwitch) {
                if (device.isTwoSwitch && switchCount < 2) {
                    switchCount = 2
                } else if (device.isThreeSwitch && switchCount < 3) {
                    switchCount = 3
                }
            } else if (device.isDischargeType) {
                hasDischargeDevice = true
            }
        }
        for (device in operationList) {
            val operationType: Int = device.operationType
            if (operationType == 1) {
                sentCount++
                val deviceAddress = device.deviceAddress
                val endpoint = device.endpoint
                val groupAddress = group.deviceAddress
                // The payload holds the group address bytes in reverse order plus a zero; group
                // address 12 34 gives 34 12 00.
                val frame = AuthFrame.buildFrame(
                    gateway,
                    deviceAddress,
                    endpoint,
                    ProtocolCodes.NAK_CODE,
                    0,
                    1,
                    0,
                    0,
                    0,
                    byteArrayOf(3),
                    byteArrayOf(groupAddress[1], groupAddress[0], 0)
                )
                // The frame's session fields and address are set to the member device before it is
                // queued.
                frame.sessionKey = deviceAddress
                frame.sessionId = endpoint
                frame.subtype = 4
                frame.setAddress(device.deviceAddress)
                GatewayManager.getInstance().enqueueCommand(gateway, frame, false)
            } else if (operationType == 2) {
                sentCount++
                val frame = AuthFrame.buildLogin(
                    gateway,
                    device.deviceAddress,
                    device.endpoint,
                    group.deviceAddress,
                    true
                )
                frame.setAddress(device.deviceAddress)
                GatewayManager.getInstance().enqueueCommand(gateway, frame, false)
            } else if (operationType == 3) {
                // Type 3 passes true, so the command takes a free slot index and the group's
                // selectedGroupType.
                sendGroupCommand(
                    gateway,
                    group,
                    groupName,
                    hasDischargeDevice,
                    switchCount,
                    true,
                    tailByte
                )
            } else if (operationType == 5) {
                // Type 5 passes false, so the group's existing slot index and deviceType are used;
                // both branches pass the group itself, not the list entry.
                sendGroupCommand(
                    gateway,
                    group,
                    groupName,
                    hasDischargeDevice,
                    switchCount,
                    false,
                    tailByte
                )
            }
        }
        return sentCount
    }

    /**
     * Queues a single login frame to a fixed two-byte target address and endpoint -1, carrying the
     * given group address.
     */
    override fun applyPayload(gateway: Gateway, groupAddress: ByteArray) {
        GatewayManager.getInstance().enqueueCommand(
            gateway, AuthFrame.buildLogin(
                gateway, byteArrayOf(-1, -3), -1, groupAddress, false
            ), false
        )
    }
}
