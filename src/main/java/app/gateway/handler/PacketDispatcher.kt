package app.gateway.handler

import app.home.gateway.DataRefreshed
import app.bean.DeviceOnlineStatus
import app.home.gateway.DeviceSyncFinished
import app.home.gateway.DevicesRefreshed
import app.bean.EnabledHolder
import app.bean.GatewayName
import app.home.gateway.GatewaySearchDone
import app.bean.GatewayWrapper
import app.home.gateway.IpConfigResult
import app.home.gateway.SceneBindResult
import app.home.gateway.ScenesRefreshed
import app.home.gateway.ScheduleResult
import app.home.gateway.SchedulesRefreshed
import app.state.GlobalState
import app.home.gateway.event.GatewayDataLoaded
import app.gateway.AccountInfo
import app.gateway.Gateway
import app.home.gateway.node.DeviceNode
import l.a.b.frame.Endpoint
import dali.setup.SwitchFrame
import dali.command.AckCommand
import dali.command.DeviceQueryPair
import dali.command.GatewayQuery
import dali.command.GetStatusCommand
import dali.command.InitCommand
import dali.command.LoginRequest
import dali.command.MaskedQuery
import dali.command.OrderQuery
import dali.command.QueryStateCommand
import dali.command.SetOnOffCommand
import net.galvevex.ExtendedInfo
import app.home.gateway.protocol.entity.IncludedDevice
import net.galvevex.SessionInfo
import app.protocol.frame.Block
import app.protocol.frame.Chunk
import app.protocol.frame.DeviceStatus
import app.protocol.frame.PairBytePacketC
import app.protocol.frame.PairBytePacketD
import app.protocol.frame.PayloadPacket
import app.protocol.frame.PrefixedBodyPacket
import app.protocol.frame.RecordSet
import app.protocol.frame.Segment
import app.protocol.frame.SplitBodyPacket
import app.home.gateway.util.FormatHelper
import app.support.frame.helper.FrameHelper
import java.util.HashMap
import java.util.LinkedList

// Handles gateway responses and applies gateway, area, device, scene, schedule and
// timer updates.
class PacketDispatcher {

    companion object {
        /**
         * Both instances are fetched on first access, not when the class loads.
         */
        val managerLazy = lazy { GatewayManager.getInstance() }
        val databaseLazy = lazy { GatewayDatabase.getInstance() }
        /**
         * These maps live in the companion, so all callers share them. Per-gateway queues are
         * keyed by the MAC hex string.
         */
        val fileBuffers = HashMap<String, LinkedList<Byte>>()
        val groupNumberQueues = HashMap<String, LinkedList<Byte>>()
        var groupIncludeDeviceMap = HashMap<String, List<SessionInfo>>()
        val bindNumbersByMac = HashMap<String, LinkedList<Byte>>()
        var pendingEntriesByMac = HashMap<String, List<ExtendedInfo>>()
        val byteListCache = HashMap<String, LinkedList<Byte>>()
        var sceneIncludeDeviceMap = HashMap<String, List<IncludedDevice>>()
        val pendingSceneNumbers = HashMap<String, LinkedList<Byte>>()
        var areaDevicesByKey = HashMap<String, List<SessionInfo>>()
        val areaNumMap = HashMap<String, LinkedList<Byte>>()
        val accountCredentials = HashMap<String, ByteArray>()
        val addressEndpoints = HashMap<String, SessionInfo>()
        val accountDeviceLists = HashMap<String, List<SessionInfo>>()
        val accountMap = HashMap<String, List<AccountInfo>>()

        fun handleDevInGatewayIndex(gateway: Gateway, packet: PairBytePacketC) {
            // Value 1 queries the configured devInGatewayIndex. Any other value posts
            // EnabledHolder(false).
            if (packet.value == 1.toByte()) {
                manager.enqueueCommand(
                    gateway, OrderQuery.buildOrderQuery(
                        gateway,
                        GlobalState.defaultConfig.devInGatewayIndex
                    ), false
                )
            } else {
                postEvent(EnabledHolder(false))
            }
        }

        fun sendGatewayConfig(gateway: Gateway, device: DeviceNode) {
            run {
                // These flags are set before the frame is queued.
                GlobalState.scanning = true
                GlobalState.isUpdating = false
                // The layout is 28 bytes: retry count (low 8 bits), 0, 3, then 24 as the length of
                // the data that follows, and 24 bytes from imageBytes at offset 4 (4 + 24 = 28).
                // arraycopy throws if imageBytes holds fewer than 24 bytes.
                val packet = ByteArray(28)
                packet[0] = GlobalState.retryCount.toByte()
                packet[1] = 0
                packet[2] = 3
                packet[3] = 24
                System.arraycopy(GlobalState.imageBytes, 0, packet, 4, 24)
                val gatewayManager = manager
                val bytes = SwitchFrame.buildSwitch(
                    gateway,
                    device.deviceAddress,
                    device.endpoint,
                    packet
                )
                // The frame also carries the target device address set here.
                bytes.setAddress(device.deviceAddress)
                gatewayManager.enqueueCommand(gateway, bytes, false)
            }
        }

        fun handleSceneBind(gateway: Gateway, packet: PairBytePacketD) {
            if (packet.second.toInt() == 1) {
                val state = database.computeIndex(
                    packet.first,
                    gateway.gatewayInfoIndex,
                    gateway.account.accountInfoIndex
                )
                // Events are posted only when computeIndex returns 1. Any other value posts
                // nothing, not even a failed SceneBindResult.
                if (state == 1) {
                    postEvent(SceneBindResult(true))
                    postEvent(ScenesRefreshed())
                    val allSceneBinds = database.listIds(
                        gateway.gatewayInfoIndex, packet.first
                    )
                    val prefix = "sceneInGatewayBindNum "
                    for (i in allSceneBinds) {
                        val message = prefix + i
                        // Bind numbers equal to 0 are not queried. setLimit runs after the loop
                        // whatever the list held.
                        if (i == null || i.toInt() != 0) {
                            val devQueryCmd = DeviceQueryPair.buildDeviceQueryPair(
                                gateway, i.toByte()
                            )
                            manager.enqueueCommand(gateway, devQueryCmd, false)
                        }
                    }
                    database.setLimit(
                        gateway.gatewayInfoIndex,
                        packet.first
                    )
                }
            } else {
                postEvent(SceneBindResult(false))
            }
        }

        fun handleSceneBindCheck(gateway: Gateway, packet: DeviceStatus) {
            val i = packet.major
            if (packet.minor.toInt() == 1) {
                // Events are posted only when computeHash returns 1. Any other value posts
                // nothing.
                if (database.computeHash(
                        i, gateway.gatewayInfoIndex, gateway.account.accountInfoIndex
                    ) == 1
                ) {
                    postEvent(ScheduleResult(true))
                    postEvent(SchedulesRefreshed())
                }
            } else {
                postEvent(ScheduleResult(false))
            }
        }

        fun addSearchedGateway(record: RecordSet, conn: Endpoint) {
            val gateway = Gateway()
            gateway.gatewayType = record.kind
            gateway.gatewayMacAddress = record.serial
            gateway.gatewayName = record.payload13
            // The port is read big-endian. For example, bytes 0x1F 0x90 give 8080.
            gateway.localPort = FormatHelper.toShortBigEndian(record.port)
            gateway.gatewayTempB = record.flags
            gateway.stm32Version = record.address13
            gateway.cc2538Version = record.mask
            gateway.bluetoothVersion = record.gateway
            gateway.typeID = record.checksum
            gateway.manufactureID = record.endCode
            val typeId = FormatHelper.toHexString(gateway.typeID)
            val manufatureId = FormatHelper.toHexString(gateway.manufactureID)
            val bluetoothCode = FormatHelper.toHexString(record.gateway)
            gateway.enOceanVersion = record.dns
            gateway.serverPort = FormatHelper.toShortBigEndian(record.startCode)
            // With no entries, serverIp1 keeps whatever value it had.
            if (record.entries.size > 0) {
                gateway.serverIp1 = record.entries[0].ipBytes
            }
            gateway.ip = conn.host
            gateway.ssid = manager.wifiSsid
            gateway.isRemote = false
            // A serial accepted by isBlobValid goes through storeBook. Any other serial is flagged
            // isNewAdd and saved as a new record.
            if (database.isBlobValid(record.serial)) {
                database.storeBook(gateway)
            } else {
                gateway.isNewAdd = true
                database.saveRecord(gateway)
            }
            val name = FormatHelper.bytesToString(gateway.gatewayName)
            postEvent(GatewayName(name))
            // The stored record is read back by MAC and given the searched copy's isNewAdd before
            // it is cached and posted.
            var gateway2 = database.parseBook(gateway.gatewayMacAddress)
            if (gateway2 != null) {
                gateway2!!.isRemote = false
                gateway2!!.isNewAdd = gateway.isNewAdd
                manager.gatewayCache.markRead(gateway2, false)
                postEvent(GatewayWrapper(gateway2))
            }
            val wifi_gatwayMac = manager.getSearchGatewaysResult()
            // The search result must hold at least four comma-separated fields, or indexing
            // throws.
            val intArray = wifi_gatwayMac.split(",")
            postEvent(
                DeviceOnlineStatus(
                    intArray[0],
                    intArray[1],
                    intArray[2],
                    intArray[3]
                )
            )
            postEvent(GatewaySearchDone())
        }

        fun handleGatewayIpConfig(gateway: Gateway, packet: Block) {
            // Mode 1 applies the IP, mask and default gateway read back from the packet. Only mode
            // 0 reports IpConfigResult(true), so mode 1 also posts a false result.
            if (packet.mode == 0x01.toByte()) {
                gateway.ip = FormatHelper.bytesToIp(packet.body)
                gateway.ip
                gateway.gatewaySubnetMask = FormatHelper.bytesToIp(packet.trailer)
                gateway.defaultGatewayIp = FormatHelper.bytesToIp(packet.footer)
                manager.gatewayCache.markRead(gateway, false)
                postEvent(GatewayWrapper(gateway))
            }
            var b = packet.mode == 0x00.toByte()
            postEvent(IpConfigResult(b))
        }

        fun handleAreaUpdate(gateway: Gateway, ap: Segment) {
            val currentVersion = FormatHelper.toShortBigEndian(ap.head)
            val gatewayCurrentCSU: String = FormatHelper.toHexString(gateway.gatewayMacAddress)
            // Because both sides must already be equal, this skips reloading only when the stored
            // area version matches and is non-zero, or the gateway is remote. Stored 5 with
            // received 5 skips; stored 0 with received 0 reloads.
            if (gateway.areaUpdate == currentVersion && (gateway.areaUpdate != currentVersion || gateway.areaUpdate != 0) || gateway.isRemote) {
                val devName: String = FormatHelper.bytesToString(gateway.gatewayName)
                // Admin gateways carry on with an init command. Others are marked finished in
                // allGatewayGetDataMap.
                if (gateway.isAdmin) {
                    manager.enqueueCommand(
                        gateway,
                        InitCommand.buildInitCommand(gateway),
                        false
                    )
                } else {
                    manager.allGatewayGetDataMap[gatewayCurrentCSU] = 2
                    // Only the last gateway to leave state 1 posts GatewayDataLoaded and turns
                    // lanEnabled off.
                    if (!manager.allGatewayGetDataMap.containsValue(1)) {
                        postEvent(GatewayDataLoaded())
                        manager.lanEnabled = false
                    }
                }
                postEvent(DataRefreshed())
            } else {
                // The new version is stored and the old local area rows are cleared before any
                // area is queried. An empty bitmap therefore leaves no areas and finishes at once.
                gateway.areaUpdate = currentVersion
                database.setLevel(
                    gateway.gatewayInfoIndex,
                    currentVersion
                )
                for (c in database.listShelves(
                    gateway.gatewayInfoIndex, gateway.account.accountInfoIndex
                )) {
                    database.countShelf(c)
                }
                database.resetSlot(gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
                var hasOnline = false
                val offlineNums: LinkedList<Byte> = LinkedList()
                // Each set bit marks an area number to query, counted from 1.
                var addressNum: Byte = 1
                // Bit b of body byte k gives number 8*k + b + 1. For example, bit 2 of the second
                // byte gives 11.
                for (n in ap.body) {
                    for (bit in 0..7) {
                        if (FormatHelper.isBitSet(n, bit)) {
                            offlineNums.add(addressNum)
                            hasOnline = true
                        }
                        addressNum++
                    }
                }
                if (hasOnline) {
                    // Only the first number is sent here. The rest stay queued under this
                    // gateway's MAC hex string, so each gateway keeps its own queue.
                    areaNumMap[gatewayCurrentCSU] = offlineNums
                    val shiftNum = areaNumMap[gatewayCurrentCSU]!!.pop()
                    manager.enqueueCommand(
                        gateway,
                        SetOnOffCommand.createSetOnOff(gateway, shiftNum, 1.toByte()),
                        false
                    )
                } else {
                    val devName: String = FormatHelper.bytesToString(gateway.gatewayName)
                    if (gateway.isAdmin) {
                        manager.enqueueCommand(
                            gateway,
                            InitCommand.buildInitCommand(gateway),
                            false
                        )
                    } else {
                        manager.allGatewayGetDataMap[gatewayCurrentCSU] = 2
                        if (!manager.allGatewayGetDataMap.containsValue(1)) {
                            postEvent(GatewayDataLoaded())
                            manager.lanEnabled = false
                        }
                    }
                    postEvent(DataRefreshed())
                }
            }
        }

        fun handleDeviceUpdate(gateway: Gateway, ap: Chunk) {
            val devData = ap.body
            val currentVersion = FormatHelper.toShortBigEndian(ap.head)
            // Unlike the other handlers, this skips only when the matching device version is above
            // 1, so versions 0 and 1 always reload. Stored 3 with received 3 skips; stored 1 with
            // received 1 reloads.
            if (gateway.deviceUpdate == currentVersion && (gateway.deviceUpdate != currentVersion || gateway.deviceUpdate > 1) || gateway.isRemote) {
                postEvent(DevicesRefreshed())
                postEvent(DeviceSyncFinished())
            } else {
                gateway.deviceUpdate = currentVersion
                database.setFlagPair(
                    gateway.gatewayInfoIndex,
                    currentVersion
                )
                // A set bit requests the device at that index; a cleared bit removes it locally.
                var deviceIndex = 1
                // Bit b of byte k stands for device index 8*k + b + 1. Unlike the Byte counters
                // elsewhere, this Int index cannot wrap.
                for (n in devData) {
                    for (bit in 0..7) {
                        if (FormatHelper.isBitSet(n, bit)) {
                            run {
                                // The index goes out as two big-endian bytes, so the length prefix
                                // is 0x00 0x02. Frame order is header with type 21, length, the
                                // gateway order, the index, then the checksum.
                                val devAddArr = FormatHelper.shortToBytesBigEndian(deviceIndex)
                                val frameWriter = FrameHelper.newFrame(1.toByte())
                                FrameHelper.appendHeader(gateway, frameWriter, 21.toByte())
                                val length = devAddArr.size + 0
                                frameWriter.append(
                                    byteArrayOf(
                                        (length shr 8 and 0xff).toByte(),
                                        (length and 0xff).toByte()
                                    )
                                )
                                frameWriter.appendOrder(gateway.order)
                                frameWriter.append(devAddArr)
                                val f = frameWriter.finishWithChecksum()
                                manager.enqueueCommand(
                                    gateway,
                                    AckCommand(
                                        f,
                                        gateway.ip,
                                        gateway.localPort,
                                        gateway
                                    ),
                                    false
                                )
                            }
                        } else {
                            val deviceInfo =
                                database.getEntryAt(gateway.gatewayInfoIndex, deviceIndex)
                            // A cleared bit with no stored entry at that index is ignored.
                            // Otherwise every row tied to the device is removed before the entry
                            // itself.
                            if (deviceInfo != null) {
                                database.setRange(
                                    deviceInfo!!.gatewayInfoIndex, deviceIndex
                                )
                                database.countRows(deviceInfo!!.deviceInfoIndex)
                                database.clearIndex(deviceInfo!!.deviceInfoIndex)
                                database.removeById(deviceInfo!!.deviceInfoIndex)
                                database.clearSlot(deviceInfo!!.deviceInfoIndex)
                                database.removeRow(deviceInfo!!.deviceInfoIndex)
                                database.removeEntry(deviceInfo)
                                database.deleteEntry(deviceInfo)
                            }
                        }
                        deviceIndex++
                    }
                }
            }
            // This runs on both the skip and the reload path. Value 1 marks this gateway as still
            // loading. The area handler sets 2, and GatewayDataLoaded fires only once no gateway
            // is left at 1.
            if (!gateway.isRemote) {
                val gatewayCurrentCSU: String = FormatHelper.toHexString(gateway.gatewayMacAddress)
                manager.allGatewayGetDataMap[gatewayCurrentCSU] = 1
                val devName: String = FormatHelper.bytesToString(gateway.gatewayName)
                val devQueryframe = GatewayQuery.buildGatewayQuery(gateway, 0x01.toByte())
                manager.enqueueCommand(gateway, devQueryframe, false)
            }
        }

        fun handleSceneUpdate(gateway: Gateway, ap: SplitBodyPacket) {
            val currentVersion = FormatHelper.toShortBigEndian(ap.header2)
            val gatewayCurrentCSU: String = FormatHelper.toHexString(gateway.gatewayMacAddress)
            // Skips the scene reload only when the stored version equals the received one and is
            // non-zero, or the gateway is remote.
            if (gateway.sceneUpdate == currentVersion && (gateway.sceneUpdate != currentVersion || gateway.sceneUpdate != 0) || gateway.isRemote) {
                val devName: String = FormatHelper.bytesToString(gateway.gatewayName)
                manager.enqueueCommand(
                    gateway,
                    QueryStateCommand.createQueryState(gateway),
                    false
                )
                postEvent(ScenesRefreshed())
            } else {
                gateway.sceneUpdate = currentVersion
                database.setCounter(
                    gateway.gatewayInfoIndex,
                    currentVersion
                )
                for (n in database.listNotesOf(
                    gateway.gatewayInfoIndex, gateway.account.accountInfoIndex
                )) {
                    database.saveNote(n)
                }
                database.setRecordCount(
                    gateway.gatewayInfoIndex,
                    gateway.account.accountInfoIndex
                )
                var hasOnline = false
                val offlineNums: LinkedList<Byte> = LinkedList()
                // Each set bit marks a scene number to query, counted from 1.
                var addressNum: Byte = 1
                for (n in ap.body) {
                    for (bit in 0..7) {
                        if (FormatHelper.isBitSet(n, bit)) {
                            offlineNums.add(addressNum)
                            hasOnline = true
                        }
                        addressNum++
                    }
                }
                if (hasOnline) {
                    // Same queueing as areas: the first scene number is queried now and the rest
                    // wait under the MAC hex string.
                    pendingSceneNumbers[gatewayCurrentCSU] = offlineNums
                    val querySceneNum = pendingSceneNumbers[gatewayCurrentCSU]!!.pop()
                    // DALI gateways whose stm32Version reads above 36 as a big-endian int use the
                    // keyed login with flag 1. Every other gateway uses the plain login.
                    if (gateway.isDaliGateway && FormatHelper.toIntBigEndian(gateway.stm32Version) > 36) {
                        manager.enqueueCommand(
                            gateway,
                            LoginRequest.createLoginWithKey(gateway, querySceneNum, 1.toByte()),
                            false
                        )
                    } else {
                        manager.enqueueCommand(
                            gateway,
                            LoginRequest.createLogin(gateway, querySceneNum),
                            false
                        )
                    }
                } else {
                    val devName: String = FormatHelper.bytesToString(gateway.gatewayName)
                    manager.enqueueCommand(
                        gateway,
                        QueryStateCommand.createQueryState(gateway),
                        false
                    )
                    postEvent(ScenesRefreshed())
                }
            }
        }

        fun handleScheduleUpdate(gateway: Gateway, ap: PrefixedBodyPacket) {
            val refreshFlag = FormatHelper.toShortBigEndian(ap.prefix)
            val gatewayCurrentCSU: String = FormatHelper.toHexString(gateway.gatewayMacAddress)
            // Skips the timer reload only when the stored flag equals the received one and is
            // non-zero, or the gateway is remote.
            if (gateway.scheduleUpdate == refreshFlag && (gateway.scheduleUpdate != refreshFlag || gateway.scheduleUpdate != 0) || gateway.isRemote) {
                val devName: String = FormatHelper.bytesToString(gateway.gatewayName)
                manager.enqueueCommand(
                    gateway,
                    GetStatusCommand.createGetStatus(gateway),
                    false
                )
                postEvent(SchedulesRefreshed())
            } else {
                gateway.scheduleUpdate = refreshFlag
                database.updateIndex(gateway.gatewayInfoIndex, refreshFlag)
                for (c in database.listChapters(
                    gateway.gatewayInfoIndex, gateway.account.accountInfoIndex
                )) {
                    database.deleteChapter(c)
                }
                database.setPair(gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
                val scheduleBits = ap.payload6
                val scheduleNums = LinkedList<Byte>()
                var haveTask = false
                // Each set bit marks a timer number to query, counted from 1.
                var addressNum: Byte = 1
                for (n in scheduleBits) {
                    for (bit in 0..7) {
                        if (FormatHelper.isBitSet(n, bit)) {
                            scheduleNums.add(addressNum)
                            haveTask = true
                        }
                        addressNum++
                    }
                }
                if (haveTask) {
                    // The first timer number is queried now and the rest wait in byteListCache
                    // under the MAC hex string.
                    byteListCache[gatewayCurrentCSU] = scheduleNums
                    val queryNum = byteListCache[gatewayCurrentCSU]!!.pop()
                    manager.enqueueCommand(
                        gateway,
                        MaskedQuery.buildMaskedQuery(gateway, queryNum, 1.toByte()),
                        false
                    )
                } else {
                    val devName: String = FormatHelper.bytesToString(gateway.gatewayName)
                    manager.enqueueCommand(
                        gateway,
                        GetStatusCommand.createGetStatus(gateway),
                        false
                    )
                    postEvent(SchedulesRefreshed())
                }
            }
        }

        /**
         * The timer entry is appended for this gateway and account, and DataRefreshed is posted
         * whatever appendRange does.
         */
        fun handleTimerEdit(gateway: Gateway, packet: PayloadPacket) {
            database.appendRange(
                packet.payload8,
                packet.kind,
                gateway.gatewayInfoIndex,
                gateway.account.accountInfoIndex
            )
            postEvent(DataRefreshed())
        }
    }
}
