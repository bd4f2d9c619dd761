/*
 * Turns gateway datagrams into typed frames and acts on them: decode picks a frame class from the
 * type and code bytes, onPacketReceived finds the gateway by MAC, and dispatchPacket hands each
 * frame to a handler that rewrites ReaderStore rows, posts sticky EventBus events and queues
 * follow-up commands. A sync runs as a chain: a version bitmap becomes a per-MAC number queue,
 * each reply stores one item and pops the next, and an empty queue starts the next stage.
 * Multi-page lists wait in maps until complete. The other dispatchPacket handles command objects,
 * posting TIME_OUT results and queuing the next stage, and ConfigRegistry counters step a backup
 * restore.
 */
package app.gateway.handler

import app.bean.AreaRequestEvent
import app.bean.CloudResultEvent
import app.bean.ControlCommand
import app.bean.ControlResultEvent
import app.bean.ControlType
import app.bean.CountdownFinishedEvent
import app.bean.DeviceAddressChange
import app.bean.DeviceAddressInfo
import app.bean.DeviceAddressRecord2
import app.bean.DeviceConfigInfo
import app.bean.DeviceIndexEvent
import app.bean.DeviceMode
import app.bean.DeviceOnlineStatus
import app.bean.DeviceSettings
import app.bean.DeviceSettings2
import app.bean.DeviceStateList
import app.bean.DeviceStateReport
import app.bean.DeviceStatusRecord
import app.bean.EmptyMarkerF
import app.bean.EmptyMarkerG
import app.bean.EnabledHolder
import app.bean.EnergyUsageRecord
import app.bean.ErrorCode
import app.bean.ExtendedDeviceInfo
import app.bean.FlagHolder
import app.bean.GatewayIpInfo
import app.bean.GatewayMacHolder
import app.bean.GatewayName
import app.bean.GatewayRef
import app.bean.GatewayUpdatedEvent
import app.bean.GatewayWrapper
import app.bean.IndexHolder
import app.bean.IndexHolder2
import app.bean.MicrowaveDeviceParamsEvent
import app.bean.PauseClearedEvent
import app.bean.ProgressMessage
import app.bean.ProgressText
import app.bean.QueryMismatchEvent
import app.bean.QuerySentEvent
import app.bean.RecurringResetEvent
import app.bean.ReplaceStepHolder
import app.bean.ReportMismatchEvent
import app.bean.RetryCount
import app.bean.ScanFinishedEvent
import app.bean.SceneRequestEvent
import app.bean.ScheduleResultEvent
import app.bean.SequenceNumber
import app.bean.SignalLevel
import app.bean.SlotHolder
import app.bean.StateCodeHolder
import app.bean.StatusText
import app.bean.SwitchResultEvent
import app.bean.TimerRequestEvent
import app.bean.ToggleFlag
import app.bean.ValueStoredEvent
import app.bean.VersionRecord
import app.dali.model.BoolPair
import app.dali.model.DeviceRecord
import app.dali.model.EmptyMarker
import app.dali.model.LevelSetting
import app.device.model.DeviceStateInfo
import app.device.model.IndexedValue
import app.device.packet.AddressedDataPacket
import app.device.packet.ByteHeaderPacket
import app.device.packet.ChannelDataPacket
import app.device.packet.ClusterDataPacket
import app.device.packet.ClusterPacket
import app.device.packet.DailyStatsPacket
import app.device.packet.DeviceAddressPacket
import app.device.packet.DeviceExtendedPacket
import app.device.packet.DeviceInfoPacket
import app.device.packet.DeviceInfoPacket2
import app.device.packet.DeviceSequencePacket
import app.device.packet.DeviceStartPacket
import app.device.packet.DeviceStatusPacket
import app.device.packet.DeviceTypePacket
import app.device.packet.DeviceVersionPacket
import app.device.packet.EnergyReportPacket
import app.device.packet.EnergySummaryPacket
import app.device.packet.MicrowaveParamsPacket
import app.device.packet.ModePacket
import app.device.packet.PanIdPacket
import app.device.packet.ParameterPacket
import app.device.packet.PlainPacket
import app.device.packet.RangeHeaderPacket
import app.device.packet.ReservedHeaderPacket
import app.device.packet.SettingsPacket
import app.device.packet.ShortHeaderPacket
import app.device.packet.StatusPacket
import app.device.status.GatewayReplaceStep
import app.device.status.GatewayResultCode
import app.gateway.AccountInfo
import app.gateway.AreaInfo
import app.gateway.DeviceInfo
import app.gateway.Gateway
import app.gateway.Scene
import app.gateway.Schedule
import app.packet.meter.DeviceStatePacket
import app.packet.meter.EnergyPairPacket140
import app.packet.meter.EnergyPairPacket335
import app.packet.meter.EnergyRecordPacketLong
import app.packet.meter.EnergyRecordPacketShort
import app.packet.meter.HeaderPacket
import app.packet.meter.HeaderSplitPacket
import app.packet.meter.InnerPacketWrapper
import app.packet.meter.MeterFramePacket
import app.packet.meter.MeterFrameShortPacket
import app.packet.meter.RawPacket
import app.protocol.frame.AddressPairPacket
import app.protocol.frame.AddressedPacket
import app.protocol.frame.Block
import app.protocol.frame.Chunk
import app.protocol.frame.Code
import app.protocol.frame.Container
import app.protocol.frame.ControlBytesPacket
import app.protocol.frame.Counter
import app.protocol.frame.DeviceStatus
import app.protocol.frame.DualBytePacket
import app.protocol.frame.EntryList
import app.protocol.frame.ErrorCodePacket
import app.protocol.frame.ExtendedPacket
import app.protocol.frame.Filler
import app.protocol.frame.FirstByteAckPacket
import app.protocol.frame.FrameHeader
import app.protocol.frame.ItemList
import app.protocol.frame.ItemListPacket
import app.protocol.frame.LengthPrefixedPacket
import app.protocol.frame.Level
import app.protocol.frame.LongItemListPacket
import app.protocol.frame.MajorMinor
import app.protocol.frame.Mode
import app.protocol.frame.MultiFieldPacket
import app.protocol.frame.PairBytePacket
import app.protocol.frame.PairBytePacketC
import app.protocol.frame.PairBytePacketD
import app.protocol.frame.Payload
import app.protocol.frame.PayloadPacket
import app.protocol.frame.PayloadPacketB
import app.protocol.frame.PayloadPacketC
import app.protocol.frame.Placeholder
import app.protocol.frame.PrefixedBodyPacket
import app.protocol.frame.QuadHeaderPacket
import app.protocol.frame.RangePair
import app.protocol.frame.RecordListPacket
import app.protocol.frame.RecordListPacketB
import app.protocol.frame.RecordListPacketC
import app.protocol.frame.RecordSet
import app.protocol.frame.ResultCodePacket
import app.protocol.frame.SectionedPacket
import app.protocol.frame.Segment
import app.protocol.frame.Signature
import app.protocol.frame.SingleByteAckPacket
import app.protocol.frame.SplitBodyPacket
import app.protocol.frame.StatusBytePacket
import app.protocol.frame.Tag
import app.protocol.frame.Timestamp
import app.protocol.frame.TokenInfo
import app.protocol.frame.TripleFieldPacket
import app.protocol.frame.TwoBytePacket
import app.protocol.frame.Version
import app.state.ConfigRegistry
import app.state.GlobalState
import app.ui.ViewHelpers
import app.util.ByteUtils
import app.util.ByteUtils.toHexString as bytesToHexString
import app.util.ByteUtils.bytesToString
import app.util.ByteUtils.intToBytesBigEndian
import app.util.ByteUtils.isBit7Set
import app.util.ByteUtils.isBitSet
import app.util.ByteUtils.bytesToString as logValue
import app.util.ByteUtils.reverse2
import app.util.ByteUtils.reverse4
import app.util.ByteUtils.shortToBytesBigEndian
import app.util.ByteUtils.sumUnsigned
import app.util.ByteUtils.toHexByte
import app.util.ByteUtils.toHexString
import app.util.ByteUtils.toIntBigEndian
import app.util.ByteUtils.unsignedByte as toUnsigned
import app.util.EmptyBuffers
import app.util.FirmwareFileHelper
import dali.command.AckCommand
import dali.command.BooleanCommand
import dali.command.ConnectCommand
import dali.command.DeviceInfoCommand
import dali.command.DeviceQueryPair
import dali.command.DeviceSettingsCommand
import dali.command.GatewayQuery
import dali.command.GetBasicInfoCommand
import dali.command.GetNetworkInfoCommand
import dali.command.GetStatusCommand
import dali.command.InitCommand
import dali.command.LoginRequest
import dali.command.MaskedQuery
import dali.command.OrderQuery
import dali.command.QueryStateCommand
import dali.command.RawDataCommand
import dali.command.ReportCommand
import dali.command.SendDataCommand
import dali.command.SetConfigCommand
import dali.command.SetGroupMembersCommand
import dali.command.SetOnOffCommand
import dali.command.SetOrderCommand
import dali.command.SetPowerCommand
import dali.command.SetTimeCommand
import dali.command.SetTimerCommand
import dali.command.SettingCommand
import dali.command.TokenRequest
import dali.command.TypedCommand
import dali.setup.AuthFrame
import dali.setup.ConfigAckOne
import dali.setup.ControlFrame
import dali.setup.QueryDeviceInfo
import dali.setup.QueryStatusAck
import dali.setup.QueryStatusReply
import dali.setup.RelayFrame
import dali.setup.ScheduleFrame
import dali.setup.SetDeviceParams
import dali.setup.SetDeviceSettings
import dali.setup.SetGroupMembership
import dali.setup.SetSceneParams
import dali.setup.SwitchFrame
import dali.setup.TimerFrame
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import kotlin.math.roundToInt
import l.a.b.frame.Endpoint
import l.a.b.frame.Frame
import l.a.b.frame.SecureFrame
import l.a.b.frame.StatusFrame
import net.dalsalio.GatewayAuthCommand
import net.dalsalio.GatewayCloseCommand
import net.dalsalio.GatewayConfigCommand
import net.dalsalio.GatewayPingCommand
import net.dalsalio.GatewayQueryCommand
import net.dalsalio.GatewayStatusCommand
import net.dalsalio.GatewayTransferCommand
import net.galvevex.ExtendedInfo
import net.galvevex.SessionInfo
import net.prinorix.ProtocolCodes
import net.prinorix.ReplyCodes
import net.prinorix.ReplyCodes.REPLY_OK_CODE
import net.prinorix.StatusCodes
import net.prinorix.StatusCodes.STATUS_FAIL_CODE
import net.prinorix.StatusCodes.STATUS_OK_CODE
import org.greenrobot.eventbus.EventBus
import app.util.DeviceFormatters
import app.bean.AccountUpdateEvent as AccountsRefreshEvent
import app.bean.AreaUpdateEvent as StatusRefresh
import app.bean.AreaUpdateEvent as DataRefreshed
import app.bean.AreaUpdateEvent as MeshUpdateEvent
import app.bean.AreaUpdateEvent as UnusedMarkerE
import app.bean.BindUpdateEvent as UnusedMarkerG
import app.bean.DeviceStateInfoTimeOutEvent as QueueDrainedEvent
import app.bean.EmptyMarkerG as DeviceDeletedEvent
import app.bean.EmptyMarkerG as DeviceSyncFinished
import app.bean.EmptyMarkerG as DevicesRefreshed
import app.bean.FoundUpdateAbleGatewayEvent as GatewayUpdateAvailable
import app.bean.GatewayCC2538InstallFinishEvent as GatewayUpgradeStatusEvent
import app.bean.GatewayCC2538LastVersionEvent as Cc2538UpToDate
import app.bean.GatewayCC2538LastVersionEvent as GatewayUpToDateEvent
import app.bean.GatewayHolder as LocalAck
import app.bean.GatewayHolder2 as ResetEvent
import app.bean.GatewayIpModeEvent as IpConfigResult
import app.bean.GatewayMacAndType as ModeEvent
import app.bean.GatewaySTM32InstallFinishEvent as ToggleFlagP
import app.bean.GatewaySTM32LastVersionEvent as Stm32UpToDate
import app.bean.GatewaySetIpTimeOutEvent as TimerSetEvent
import app.bean.GatewaysChangedEvent as GatewayDataLoadedEvent
import app.bean.GatewaysChangedEvent as GatewaySearchDone
import app.bean.GroupUpdateEvent as DeviceListChangedEvent
import app.bean.GroupUpdateEvent as UnusedMarkerA1
import app.bean.InstallStateEvent as DeviceUpgradeStatusEvent
import app.bean.LastVersionEvent as DeviceFirmwareUpToDate
import app.bean.LastVersionEvent as DeviceUpToDateEvent
import app.bean.ModifyPasswordEvent as ToggleFlagB
import app.bean.ResultStateHolder as CloudDeleteTimeoutEvent
import app.bean.ResultStateHolder as StateCodeHolderP
import app.bean.SceneDeleteEvent as SceneBindResult
import app.bean.SceneUpdateEvent as SceneDataLoadedEvent
import app.bean.SceneUpdateEvent as ScenesRefreshed
import app.bean.ScheduleDeleteEvent as ScheduleResult
import app.bean.ScheduleUpdateEvent as ScheduleDataLoadedEvent
import app.bean.ScheduleUpdateEvent as SchedulesRefreshed
import app.bean.SixTouchPanelSetDeviceFailEvent as UnusedMarkerS1
import app.bean.SixTouchPanelDeleteSceneSuccessEvent
import app.bean.SixTouchPanelSetSceneOverTimeEvent
import app.bean.SixTouchPanelSetSceneSuccessEvent
import app.bean.TouchPanelSetDeviceFailEvent
import app.bean.StateHolder as RemoteStateEvent
import app.bean.StateHolder2 as DataTimeoutEvent
import app.bean.TouchPanelSetDeviceSuccessEvent as UnusedMarkerF2
import app.bean.TypedValue as CommandReplyEvent
import app.bean.TypedValue as DaliParamsEvent
import app.dali.model.EmptyMarker as GatewayDataLoaded
import app.dali.model.EmptyMarker as UnusedMarkerC
import app.device.packet.ModePacket as DeviceCommand2APacket
import app.device.packet.PanIdPacket as DeviceCommand94Packet
import app.device.packet.ParameterPacket as DeviceCommandB5Packet
import app.device.packet.SettingsPacket as DeviceCommand24Packet
import app.packet.meter.EnergyPairPacket335 as MeterCode52Packet
import app.packet.meter.EnergyRecordPacketShort as MeterCode58Packet
import app.packet.meter.InnerPacketWrapper as MeterCode21Packet
import app.packet.meter.MeterFrameShortPacket as MeterCode31Packet
import app.protocol.frame.Chunk as Command17Packet
import app.protocol.frame.DualBytePacket as Command2APacket
import app.protocol.frame.EmptyPayloadPacket as Command86Packet
import app.protocol.frame.EntryList as CommandA2Packet
import app.protocol.frame.MultiFieldPacket as Command25Packet
import app.protocol.frame.Placeholder as Command54Packet
import app.protocol.frame.QuadHeaderPacket as Command50Packet
import app.protocol.frame.RecordSet as Command55Packet
import app.protocol.frame.SingleByteAckPacket as CommandFFPacket
import app.protocol.frame.StatusCodePacket as Command89Packet
import app.protocol.frame.StatusCodePacket as Revision
import app.util.ByteUtils as FormatHelper
import net.galvevex.DeviceInfo as IncludedDevice

// Handles gateway responses and applies gateway, area, device, scene, schedule and
// timer updates.
object PacketDispatcher {

    /**
     * Both singletons are fetched on first use, not when the object is created, so
     * GatewayManager.getInstance() and ReaderStore.getInstance() only run once a handler needs
     * them. Every accessor below reads these two lazy values and so returns the same instances.
     */
    val managerLazy = lazy { GatewayManager.getInstance() }
    val databaseLazy = lazy { ReaderStore.getInstance() }

    /**
     * Reading this property forces managerLazy the first time; the handlers use it, getManager()
     * and getGatewayManager() interchangeably.
     */
    val manager: GatewayManager
        get() = managerLazy.value

    /**
     * Same pattern for the database; mDatabaseHelper further down is one more lazy alias that ends
     * at this instance.
     */
    val database: ReaderStore
        get() = databaseLazy.value

    // Several handlers reach the two instances through these accessors.
    @JvmName("managerInstance")
    fun getManager(): GatewayManager = manager

    /**
     * JvmName gives this function its own JVM name. Without it, it would clash with the
     * getDatabase() getter that Kotlin generates for the database property; getManager above needs
     * its JvmName for the same reason.
     */
    @JvmName("databaseInstance")
    fun getDatabase(): ReaderStore = database

    /**
     * A third name for the same GatewayManager, used by handleLoginResponse and
     * handleDeviceCommand.
     */
    fun getGatewayManager(): GatewayManager = manager

    /**
     * These maps live in the object, so all callers share them. Per-gateway queues are
     * keyed by the MAC hex string.
     */
    val fileBuffers = HashMap<String, LinkedList<Byte>>()
    /**
     * 每个网关的“组号队列”(MAC -> 待处理的组号列表)
     * 用于依次请求组数据。
     */
    val groupNumberQueues = HashMap<String, LinkedList<Byte>>()
    /**
     * Group members collected page by page in handleGroupUpdate, keyed by the gateway index hex
     * followed by the group owner's address hex. Page 1 drops the old list and each later page
     * stores the grown list again.
     */
    var groupIncludeDeviceMap = HashMap<String, List<SessionInfo>>()
    /**
     * 每个网关的“绑定号队列”(MAC -> 待处理的绑定号列表)
     * 用于依次请求绑定数据。
     */
    val bindNumbersByMac = HashMap<String, LinkedList<Byte>>()
    /**
     * 按 Key 缓存的扩展信息列表
     */
    var pendingEntriesByMac = HashMap<String, List<ExtendedInfo>>()
    /**
     * 按 Key 缓存的字节队列
     */
    val byteListCache = HashMap<String, LinkedList<Byte>>()
    /**
     * 网关里的标识情景灯的分机
     */
    var sceneIncludeDeviceMap = HashMap<String, List<IncludedDevice>>()
    /**
     * Scene numbers per gateway MAC hex, filled from the bitmap in handleSceneUpdate.
     * handleSceneChange and handleSceneListPacket pop the next number after storing each scene and
     * queue QueryStateCommand once the queue is empty.
     */
    val pendingSceneNumbers = HashMap<String, LinkedList<Byte>>()
    /**
     * 区域临时队列(区域Key -> 设备列表)
     * 用于累积多页区域数据，收齐后再写入数据库。
     */
    var areaDevicesByKey = HashMap<String, List<SessionInfo>>()
    /**
     * 每个网关的“区域号队列”(MAC -> 待处理的区域号列表)
     * 用于循环请求“下一个区域”的数据。
     */
    val areaNumMap = HashMap<String, LinkedList<Byte>>()
    /**
     * Maps TokenInfo.toHex() of a reported device to the in-gateway index handed out for it in
     * handleDeviceReport, so a repeated report reuses that index instead of asking the database
     * for a new free one.
     */
    val accountCredentials = HashMap<String, ByteArray>()
    /**
     * 非管理员网关的待关联设备缓存(设备地址+端点+网关索引 -> 条目)
     * 收到对应设备信息后移除并写入记录。
     */
    val addressEndpoints = HashMap<String, SessionInfo>()
    val accountDeviceLists = HashMap<String, List<SessionInfo>>()
    val accountMap = HashMap<String, List<AccountInfo>>()

    /**
     * A value of 1 queues an OrderQuery for GlobalState.defaultConfig's in-gateway index; any
     * other value only posts EnabledHolder(false).
     */
    fun handleDevInGatewayIndex(gateway: Gateway, packet: PairBytePacketC) {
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

    /**
     * Sends a 28-byte configuration block to one device through a SwitchFrame: byte 0 is
     * GlobalState.retryCount, bytes 1 to 3 are 0, 3 and 24, and bytes 4 to 27 are the first 24
     * bytes of GlobalState.imageBytes. handleReport calls it right after sendDeviceCommand in its
     * brightness branch.
     */
    fun sendGatewayConfig(gateway: Gateway, device: DeviceInfo) {
        run {
            // scanning is raised and isUpdating cleared before the frame is queued; handleReport's
            // brightness branch returns early while isUpdating is set.
            GlobalState.scanning = true
            GlobalState.isUpdating = false
            val packet = ByteArray(28)
            packet[0] = GlobalState.retryCount.toByte()
            packet[1] = 0
            packet[2] = 3
            packet[3] = 24
            // imageBytes must hold at least 24 bytes or arraycopy throws; 4 header bytes plus 24
            // copied bytes fill the array exactly.
            System.arraycopy(GlobalState.imageBytes, 0, packet, 4, 24)
            val gatewayManager = manager
            val bytes = SwitchFrame.buildSwitch(
                gateway,
                device.deviceAddress,
                device.endpoint,
                packet
            )
            // The device address is also set on the built frame, after buildSwitch has already
            // used it.
            bytes.setAddress(device.deviceAddress)
            gatewayManager.enqueueCommand(gateway, bytes, false)
        }
    }

    /**
     * packet.first is the scene number and packet.second the result byte; only second == 1 touches
     * the database.
     */
    fun handleSceneBind(gateway: Gateway, packet: PairBytePacketD) {
        if (packet.second.toInt() == 1) {
            val state = database.deleteScene(
                packet.first,
                gateway.gatewayInfoIndex,
                gateway.account.accountInfoIndex
            )
            // Events are posted only when deleteScene removes one row. Any other count posts
            // nothing, not even a failed SceneBindResult.
            if (state == 1) {
                postEvent(SceneBindResult(true))
                postEvent(ScenesRefreshed())
                // Binds that named the deleted scene are looked up by scene number. Each nonzero
                // bind number gets a DeviceQueryPair command, and the stored bind rows of that
                // scene are dropped afterwards, so the local table no longer points at a scene
                // that is gone.
                val allSceneBinds = database.getSceneBindInGatewayIndexes(
                    gateway.gatewayInfoIndex, packet.first.toInt()
                )
                val prefix = "sceneInGatewayBindNum "
                for (i in allSceneBinds) {
                    val message = prefix + i
                    // Bind numbers equal to 0 are not queried. deleteSceneBinds runs after the
                    // loop whatever the list held.
                    if (i == null || i.toInt() != 0) {
                        val devQueryCmd = DeviceQueryPair.buildDeviceQueryPair(
                            gateway, i.toByte()
                        )
                        manager.enqueueCommand(gateway, devQueryCmd, false)
                    }
                }
                database.deleteSceneBinds(
                    gateway.gatewayInfoIndex,
                    packet.first.toInt()
                )
            }
        } else {
            postEvent(SceneBindResult(false))
        }
    }

    /**
     * major is the schedule number and minor the result byte; only minor == 1 removes the local
     * schedule.
     */
    fun handleSceneBindCheck(gateway: Gateway, packet: DeviceStatus) {
        val i = packet.major
        if (packet.minor.toInt() == 1) {
            // Events are posted only when deleteSchedule removes one row. Any other count
            // posts nothing.
            if (database.deleteSchedule(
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

    /**
     * Builds a Gateway from a search reply and the endpoint it came from, then inserts or updates
     * it by MAC. Fields map straight from the RecordSet, two-byte port fields are read as 16-bit
     * values, ip comes from conn.host and ssid from the manager's current Wi-Fi, and isRemote is
     * set false. It ends by posting the name, the reloaded gateway, the parts of getStoragePath()
     * and GatewaySearchDone.
     */
    fun addSearchedGateway(record: RecordSet, conn: Endpoint) {
        val gateway = Gateway()
        gateway.gatewayType = record.kind
        gateway.gatewayMacAddress = record.serial
        gateway.gatewayName = record.payload13
        gateway.localPort = FormatHelper.toShortBigEndian(record.port)
        gateway.gatewayTempB = record.flags.toInt()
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
        // Only the first entry's token is used; with no entries serverIp1 keeps whatever value a
        // new Gateway has.
        if (record.entries.size > 0) {
            gateway.serverIp1 = record.entries[0].token
        }
        gateway.ip = conn.host
        gateway.ssid = manager.wifiSsid
        gateway.isRemote = false
        // A gateway whose MAC is already stored is updated. Any other gateway is flagged
        // isNewAdd and saved as a new record.
        if (database.containsGatewayMac(record.serial)) {
            database.updateGateway(gateway)
        } else {
            gateway.isNewAdd = true
            database.insertGateway(gateway)
        }
        val name = FormatHelper.bytesToString(gateway.gatewayName)
        postEvent(GatewayName(name))
        // The stored row is read back by MAC so markRead and the posted wrapper act on the
        // database copy with its index; isRemote and isNewAdd are copied onto it from the object
        // built above.
        var gateway2 = database.findGateway(gateway.gatewayMacAddress)
        if (gateway2 != null) {
            gateway2!!.isRemote = false
            gateway2!!.isNewAdd = gateway.isNewAdd
            manager.markRead(gateway2, false)
            postEvent(GatewayWrapper(gateway2))
        }
        val wifi_gatwayMac = manager.getStoragePath()
        // getStoragePath() is split on commas and parts 0 to 3 are read, so it must hold at least
        // four parts or this throws.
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

    /**
     * Mode 1 carries a static address: body, trailer and footer are turned into dotted IP text for
     * the address, the subnet mask and the default gateway, and the gateway is marked read and
     * posted again.
     */
    fun handleGatewayIpConfig(gateway: Gateway, packet: Block) {
        if (packet.mode == 0x01.toByte()) {
            gateway.ip = FormatHelper.bytesToIp(packet.body)
            gateway.ip
            gateway.gatewaySubnetMask = FormatHelper.bytesToIp(packet.trailer)
            gateway.defaultGatewayIp = FormatHelper.bytesToIp(packet.footer)
            manager.markRead(gateway, false)
            postEvent(GatewayWrapper(gateway))
        }
        // IpConfigResult is true only for mode 0; mode 1 and every other mode post
        // IpConfigResult(false).
        var b = packet.mode == 0x00.toByte()
        // the DHCP choice's answer also closes GatewaySettingActivity's wait for it
        if (b) postEvent(GatewayWrapper(gateway))
        postEvent(IpConfigResult(b))
    }

    /**
     * Compares the 16-bit area version in ap.head with the stored one. The condition reduces to
     * stored == received with received nonzero, or a remote gateway, and then the area stage is
     * skipped. Otherwise areas are cleared, the bitmap in ap.body becomes the queue in areaNumMap,
     * and the first area's page 1 is requested; syncAreaDevices pops the rest.
     */
    fun handleAreaUpdate(gateway: Gateway, ap: Segment) {
        val currentVersion = FormatHelper.toShortBigEndian(ap.head)
        val gatewayCurrentCSU: String = FormatHelper.toHexString(gateway.gatewayMacAddress)
        if (gateway.areaUpdate == currentVersion && (gateway.areaUpdate != currentVersion || gateway.areaUpdate != 0) || gateway.isRemote) {
            val devName: String = FormatHelper.bytesToString(gateway.gatewayName)
            // Admin gateways carry on with an init command. Others are marked finished in
            // indexByName.
            if (gateway.isAdmin) {
                manager.enqueueCommand(
                    gateway,
                    InitCommand.buildInitCommand(gateway),
                    false
                )
            } else {
                // indexByName value 1 is what every continuation branch checks for; 2 takes this
                // gateway out of that set, and the loaded event fires only once no entry holds 1.
                manager.indexByName[gatewayCurrentCSU] = 2
                if (!manager.indexByName.containsValue(1)) {
                    postEvent(GatewayDataLoaded())
                    manager.lanEnabled = false
                }
            }
            postEvent(DataRefreshed())
        } else {
            // The new version is stored before the download starts, so a second notice with the
            // same nonzero value is skipped even if this download never completes.
            gateway.areaUpdate = currentVersion
            database.updateAreaUpdate(
                gateway.gatewayInfoIndex,
                currentVersion
            )
            // Each area's device links go first, then the area rows of this gateway and account.
            for (c in database.getAreas(
                gateway.gatewayInfoIndex, gateway.account.accountInfoIndex
            )) {
                database.deleteAreaDevices(c)
            }
            database.deleteAreas(gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
            var hasOnline = false
            val offlineNums: LinkedList<Byte> = LinkedList()
            // Each set bit marks an area number to query, counted from 1.
            var addressNum: Byte = 1
            // Byte k, bit b gives number 8k + b + 1: if isBitSet reports bits 0 and 2 of the first
            // byte and bit 1 of the second, the queue is [1, 3, 10]. addressNum is a Byte, so
            // numbers past 127 come out negative.
            for (n in ap.body) {
                for (bit in 0..7) {
                    if (FormatHelper.isBitSet(n, bit)) {
                        offlineNums.add(addressNum)
                        hasOnline = true
                    }
                    addressNum++
                }
            }
            // The queue is stored first and then popped, so the map keeps the remaining numbers,
            // [3, 10] in the example, for syncAreaDevices.
            if (hasOnline) {
                areaNumMap[gatewayCurrentCSU] = offlineNums
                val shiftNum = areaNumMap[gatewayCurrentCSU]!!.pop()
                // The last argument is the page number; syncAreaDevices asks for later pages and
                // the next area with the same command.
                manager.enqueueCommand(
                    gateway,
                    SetOnOffCommand.createSetOnOff(gateway, shiftNum, 1.toByte()),
                    false
                )
            } else {
                // Nothing to fetch: the same finish path as the skip branch.
                val devName: String = FormatHelper.bytesToString(gateway.gatewayName)
                if (gateway.isAdmin) {
                    manager.enqueueCommand(
                        gateway,
                        InitCommand.buildInitCommand(gateway),
                        false
                    )
                } else {
                    manager.indexByName[gatewayCurrentCSU] = 2
                    if (!manager.indexByName.containsValue(1)) {
                        postEvent(GatewayDataLoaded())
                        manager.lanEnabled = false
                    }
                }
                postEvent(DataRefreshed())
            }
        }
    }

    /**
     * Same version check as for areas, but it reduces to stored == received with received above 1,
     * or a remote gateway. Otherwise each bit of ap.body is walked: a set bit queues a request for
     * the device at that index and a cleared bit deletes the local device there with every link.
     * For local gateways the sync is then marked running and GatewayQuery(1) queued, whichever
     * branch ran.
     */
    fun handleDeviceUpdate(gateway: Gateway, ap: Chunk) {
        val devData = ap.body
        val currentVersion = FormatHelper.toShortBigEndian(ap.head)
        if (gateway.deviceUpdate == currentVersion && (gateway.deviceUpdate != currentVersion || gateway.deviceUpdate > 1) || gateway.isRemote) {
            postEvent(DevicesRefreshed())
            postEvent(DeviceSyncFinished())
        } else {
            // The version is stored before any request goes out.
            gateway.deviceUpdate = currentVersion
            database.updateDeviceUpdate(
                gateway.gatewayInfoIndex,
                currentVersion
            )
            // A set bit requests the device at that index; a cleared bit removes it locally.
            var deviceIndex = 1
            // deviceIndex is an Int counting from 1 across all bytes, so byte k, bit b is index 8k
            // + b + 1 with no Byte wraparound.
            for (n in devData) {
                for (bit in 0..7) {
                    if (FormatHelper.isBitSet(n, bit)) {
                        run {
                            // Each request is built by hand: a type-1 packet with auth code 21, a
                            // two-byte length (high byte first) equal to the size of the index
                            // bytes, the gateway's order byte, the index bytes and a closing
                            // checksum.
                            val devAddArr = FormatHelper.shortToBytesBigEndian(deviceIndex)
                            val frameWriter = ViewHelpers.newPacketWith(1.toByte())
                            ViewHelpers.appendAuth(gateway, frameWriter, 21.toByte())
                            val length = devAddArr.size + 0
                            frameWriter.appendBytes(
                                byteArrayOf(
                                    (length shr 8 and 0xff).toByte(),
                                    (length and 0xff).toByte()
                                )
                            )
                            frameWriter.append(gateway.order)
                            frameWriter.appendBytes(devAddArr)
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
                            database.getDeviceByInGatewayIndex(gateway.gatewayInfoIndex, deviceIndex)
                        // A cleared bit with no stored entry at that index is ignored.
                        // Otherwise the entry is removed, and then every row tied to the
                        // device.
                        if (deviceInfo != null) {
                            database.deleteDeviceByInGatewayIndex(
                                deviceInfo!!.gatewayInfoIndex, deviceIndex
                            )
                            database.deleteAreaDevicesOfDevice(deviceInfo!!.deviceInfoIndex)
                            database.deleteAccountDevicesOfDevice(deviceInfo!!.deviceInfoIndex)
                            database.deleteSceneDevicesOfDevice(deviceInfo!!.deviceInfoIndex)
                            database.deleteScheduleDevicesOfDevice(deviceInfo!!.deviceInfoIndex)
                            database.deleteBindsOfDevice(deviceInfo!!.deviceInfoIndex)
                            database.deleteGroup(deviceInfo)
                            database.deleteGroupDevicesOfDevice(deviceInfo)
                        }
                    }
                    deviceIndex++
                }
            }
        }
        // This runs after both branches, so even a skipped device stage marks a local gateway as
        // running (1) in indexByName and moves on with GatewayQuery(1). Remote gateways never
        // enter that state.
        if (!gateway.isRemote) {
            val gatewayCurrentCSU: String = FormatHelper.toHexString(gateway.gatewayMacAddress)
            manager.indexByName[gatewayCurrentCSU] = 1
            val devName: String = FormatHelper.bytesToString(gateway.gatewayName)
            val devQueryframe = GatewayQuery.buildGatewayQuery(gateway, 0x01.toByte())
            manager.enqueueCommand(gateway, devQueryframe, false)
        }
    }

    /**
     * Scene version check; like areas it skips when stored == received with received nonzero, or
     * for a remote gateway, and goes straight to QueryStateCommand. Otherwise scenes and their
     * member rows are cleared, the bitmap fills pendingSceneNumbers and the first scene is
     * requested.
     */
    fun handleSceneUpdate(gateway: Gateway, ap: SplitBodyPacket) {
        val currentVersion = FormatHelper.toShortBigEndian(ap.header)
        val gatewayCurrentCSU: String = FormatHelper.toHexString(gateway.gatewayMacAddress)
        if (gateway.sceneUpdate == currentVersion && (gateway.sceneUpdate != currentVersion || gateway.sceneUpdate != 0) || gateway.isRemote) {
            val devName: String = FormatHelper.bytesToString(gateway.gatewayName)
            manager.enqueueCommand(
                gateway,
                QueryStateCommand.createQueryState(gateway),
                false
            )
            postEvent(ScenesRefreshed())
        } else {
            // As with areas, the version is saved before the fetch.
            gateway.sceneUpdate = currentVersion
            database.updateSceneUpdate(
                gateway.gatewayInfoIndex,
                currentVersion
            )
            // Member rows of each scene go before the scenes of this gateway and account.
            for (n in database.getScenes(
                gateway.gatewayInfoIndex, gateway.account.accountInfoIndex
            )) {
                database.deleteSceneDevices(n)
            }
            database.deleteScenes(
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
                // Stored and then popped, so pendingSceneNumbers keeps the rest for the scene
                // handlers.
                pendingSceneNumbers[gatewayCurrentCSU] = offlineNums
                val querySceneNum = pendingSceneNumbers[gatewayCurrentCSU]!!.pop()
                // DALI gateways whose stm32Version reads above 36 get the paged request for page
                // 1, others the plain one. handleSceneChange asks for further scenes with
                // createLoginWithKey and handleSceneListPacket with createLogin.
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

    /**
     * Schedule counterpart of handleSceneUpdate: the version in ap.prefix follows the same skip
     * rule, the bitmap in ap.payload fills byteListCache, and the first schedule is requested with
     * MaskedQuery page 1; storeSchedule pops the rest. With nothing to fetch, GetStatusCommand
     * starts the next stage.
     */
    fun handleScheduleUpdate(gateway: Gateway, ap: PrefixedBodyPacket) {
        val refreshFlag = FormatHelper.toShortBigEndian(ap.prefix)
        val gatewayCurrentCSU: String = FormatHelper.toHexString(gateway.gatewayMacAddress)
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
            database.updateScheduleUpdate(gateway.gatewayInfoIndex, refreshFlag)
            for (c in database.getSchedules(
                gateway.gatewayInfoIndex, gateway.account.accountInfoIndex
            )) {
                database.deleteScheduleDevices(c)
            }
            // Member rows of each schedule go before the schedules themselves.
            database.deleteSchedules(gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
            val scheduleBits = ap.payload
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
                byteListCache[gatewayCurrentCSU] = scheduleNums
                // The remaining numbers stay in byteListCache under the MAC hex for storeSchedule.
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
     * The area with this number takes the new name for this gateway and account, and
     * DataRefreshed is posted whether or not a row matched.
     */
    fun handleTimerEdit(gateway: Gateway, packet: PayloadPacket) {
        database.updateAreaName(
            packet.payload,
            packet.kind.toInt(),
            gateway.gatewayInfoIndex,
            gateway.account.accountInfoIndex
        )
        postEvent(DataRefreshed())
    }

    // Shared caches and the handlers that sync area devices, bindings, device updates,
    // bind updates and group updates for a gateway.

    /**
     * 处理区域下的设备列表响应（请求区域设备信息的返回）。
     * 1. 本地数据库暂存到内存列表
     * 2. 收齐后再写入数据库
     * 3. 若有多个区域待取，继续请求下一个区域
     *
     * @param gateway 当前网关对象
     * @param packet 区域设备列表响应包（含区域号、页码、设备列表）
     *
     */
    fun syncAreaDevices(gateway: Gateway, packet: LongItemListPacket) {
        // 如果正在进行配置替换的流程中
        if (ConfigRegistry.isRunning) {
            // 如果配置计数大于0，则递减配置计数
            if (ConfigRegistry.unitCount > 0) {
                // While ConfigRegistry.isRunning an area reply is only counted, never stored. The
                // count stops at zero, and since the zero check comes after it, a reply arriving
                // at zero posts the finish step and calls replaceScheduleBackup once more.
                ConfigRegistry.unitCount = ConfigRegistry.unitCount - 1
            }
            // 如果配置计数等于0，则发送区域备份完成的事件和调用gatewayManager的replaceScheduleBackup方法
            if (ConfigRegistry.unitCount == 0) {
                postEvent(ReplaceStepHolder(GatewayReplaceStep.GATEWAY_REPLACE_AREA_BACKUP_FINISH))
                getManager().replaceScheduleBackup(ConfigRegistry.defaultInfo)
            }
            return
        }
        // 创建AreaInfo对象，用于存储目标位置信息
        val areaInfo = AreaInfo()
        // The area number is packet.kind and its name packet.name.
        areaInfo.setAreaInGatewayIndex(packet.kind)
        areaInfo.setAreaName(packet.name)
        areaInfo.setGatewayInfoIndex(gateway.getGatewayInfoIndex())
        areaInfo.setAccountInfoIndex(gateway.getAccount().getAccountInfoIndex())
        // 检查目标位置是否存在，并进行相应的操作
        if (getDatabase().containsArea(areaInfo)) {
            ByteUtils.bytesToString(areaInfo.getAreaName())
            getDatabase().updateArea(areaInfo)
        } else {
            ByteUtils.bytesToString(areaInfo.getAreaName())
            getDatabase().insertArea(areaInfo)
        }
        // 获取保留目标账户的账户号和位置信息
        gateway.getGatewayInfoIndex()
        gateway.getAccount().getAccountInfoIndex()
        // The area is read back by name for its database index; if that lookup fails the page is
        // dropped.
        val area = getDatabase().findArea(packet.name, gateway.getGatewayInfoIndex(), gateway.getAccount().getAccountInfoIndex()) ?: return
        ByteUtils.toShortBigEndian(packet.code)
        packet.getType()
        // Bit 7 of flagByte marks more pages and getType() is this page's number; while pageCount
        // is higher, the next page is asked for before this one is merged.
        if (ByteUtils.isBit7Set(packet.flagByte)) {
            // 还有后续页时请求下一页
            if (packet.getPageCount() > packet.getType()) {
                getManager()
                    .enqueueCommand(
                        gateway,
                        SetOnOffCommand.createSetOnOff(gateway, packet.kind, (packet.getType() + 1).toByte()),
                        false
                    )
            }
        }
        val deviceList = ArrayList<SessionInfo>()
        // Cache key: hex of the gateway index bytes followed by hex of the area name, so pages of
        // one area from one gateway collect in one list.
        val areaKey = ByteUtils.toHexString(ByteUtils.intToBytesBigEndian(gateway.getGatewayInfoIndex())) + ByteUtils.toHexString(area.getAreaName())
        val cachedList = areaDevicesByKey[areaKey]
        val type = packet.getType()
        // 没收齐之前不入库
        if (type > 1) {
            // Pages hold 70 devices. Page 2 or 3 must find exactly 70 or 140 cached entries; with
            // fewer and more pages flagged, the previous page is asked for again, and on any
            // mismatch this page is dropped. Later pages, or a cache with nothing under the key,
            // skip the check.
            if (type in 2..3 && cachedList != null) {
                if (cachedList.size != (type - 1) * 70) {
                    if (cachedList.size < (type - 1) * 70 && ByteUtils.isBit7Set(packet.flagByte)) {
                        getManager()
                            .enqueueCommand(
                                gateway,
                                SetOnOffCommand.createSetOnOff(gateway, packet.kind, (type - 1).toByte()),
                                false
                            )
                    }
                    return
                }
            }
            if (cachedList != null && cachedList.isNotEmpty()) {
                deviceList.addAll(cachedList)
            }
        } else {
            // Page 1 (or 0) starts the list afresh.
            areaDevicesByKey.remove(areaKey)
        }
        // 添加本页的设备
        for (item in packet.items) {
            deviceList.add(SessionInfo(item.data, item.mode))
        }
        // The grown list is stored on every page, final or not; only the last page goes on to the
        // database.
        areaDevicesByKey[areaKey] = deviceList
        // 收齐所有页之后做真正的入库
        if (packet.getType() >= packet.getPageCount()) {
            // A multi-page area that ends with 70 entries or fewer is not written, e.g. two pages
            // announced but only one page of 70 devices collected.
            val finalDeviceList = areaDevicesByKey[areaKey] ?: return
            // 多页时数量不足则不入库
            if (type > 1 && finalDeviceList.size <= 70) return
            ByteUtils.bytesToString(area.getAreaName())
            // The area's old links are cleared before the collected devices are linked again.
            getDatabase().deleteAreaDevices(area)
            ByteUtils.bytesToString(area.getAreaName())
            finalDeviceList.size
            // Devices that findDeviceByAddress does not find are skipped rather than linked to
            // the area.
            for (dev in finalDeviceList) {
                // 6. 检查设备表中是否存在此设备
                val deviceInfo =
                    getDatabase().findDeviceByAddress(gateway.getGatewayInfoIndex(), dev.data, dev.mode)
                // 设备在库中存在,建立该区域与设备的关联
                if (deviceInfo != null) {
                    ByteUtils.bytesToString(area.getAreaName())
                    ByteUtils.bytesToString(deviceInfo.getDeviceName())
                    getDatabase().saveAreaDevice(
                        area,
                        deviceInfo, 0, 0, EmptyBuffers.BUFFER_2
                    )
                }
            }
            // 继续请求下一个区域，全部完成后进入下一步
            if (getManager().indexByName.containsValue(1)) {
                // During a sync the next area number is popped from areaNumMap and its page 1
                // asked for. An empty queue ends the area stage: InitCommand for admins, otherwise
                // this gateway is marked 2 and, once none is left at 1, EmptyMarker is posted and
                // LAN mode turned off.
                val gatewayMac = ByteUtils.toHexString(gateway.getGatewayMacAddress())
                if (getManager().indexByName[gatewayMac] != null && getManager().indexByName[gatewayMac] == 1) {
                    if (areaNumMap.containsKey(gatewayMac)) {
                        val areaList = areaNumMap[gatewayMac]
                        if (areaList != null) {
                            if (areaList.size > 0) {
                                val areaNumber = areaList.pop()
                                ByteUtils.bytesToString(gateway.getGatewayName())
                                getManager()
                                    .enqueueCommand(
                                        gateway,
                                        SetOnOffCommand.createSetOnOff(gateway, areaNumber, 1.toByte()),
                                        false
                                    )
                            } else {
                                if (gateway.isAdmin) {
                                    ByteUtils.bytesToString(gateway.getGatewayName())
                                    getManager().enqueueCommand(gateway, InitCommand.buildInitCommand(gateway), false)
                                } else {
                                    getManager().indexByName[gatewayMac] = 2
                                    if (!getManager().indexByName.containsValue(1)) {
                                        ByteUtils.bytesToString(gateway.getGatewayName())
                                        postEvent(EmptyMarker())
                                        getManager().lanEnabled = false
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // An AreaUpdateEvent follows every completed area, whether or not a sync is running.
            postEvent(UnusedMarkerE())
        }
    }



    /**
     * 应用绑定“控制字节”以建立绑定关系。
     * 1. 解析 控制字段 + 绑定类型
     * 2. 在本地数据库中寻找匹配设备与群组
     * 3. 生成绑定链路记录
     * 4. 若处于数据拉取流程，继续请求下一个绑定
     *
     * @param gateway 当前网关对象
     * @param packet 控制绑定响应包（含目标设备/群组与控制字节）
     *
     */
    fun applyBinding(gateway: Gateway, packet: MultiFieldPacket) {
        // 如果正在替换配置，则进行相关处理
        if (ConfigRegistry.isRunning) {
            // 如果配置计数大于0，则减少配置计数
            if (ConfigRegistry.limit > 0) {
                // Restore counting as in syncAreaDevices, with ConfigRegistry.limit; reaching zero
                // finishes the bind step and starts replaceAccountBackup.
                ConfigRegistry.limit = ConfigRegistry.limit - 1
            }
            // 如果配置计数为0，则发送事件并备份绑定
            if (ConfigRegistry.limit == 0) {
                postEvent(
                    ReplaceStepHolder(
                        GatewayReplaceStep.GATEWAY_REPLACE_BIND_BACKUP_FINISH
                    )
                )
                getManager().replaceAccountBackup(ConfigRegistry.defaultInfo)
            }
            return
        }
        val nodeByte = packet.kind
        ByteUtils.toHexString(packet.first)
        val emptyDeviceInfo = DeviceInfo()
        // 查找绑定源设备
        val deviceInfo = getDatabase().findDeviceByAddress(gateway.getGatewayInfoIndex(), packet.first, packet.firstFlag)
        // The bind's source device is first/firstFlag. third selects the layout: 0 lists four
        // target devices by address and endpoint; 1 is a scene bind whose scene number is the
        // 16-bit value in fourth and whose loop value is secondFlag, forced to 0 for scene 0; any
        // other value leaves every target empty.
        val selectBit = packet.third
        val deviceInfo2: DeviceInfo?
        val deviceInfo3: DeviceInfo?
        val deviceInfo4: DeviceInfo?
        val deviceInfo5: DeviceInfo?
        var sceneId = 0
        var loopValue: Byte = 0
        if (selectBit.toInt() == 0) {
            deviceInfo2 = getDatabase().findDeviceByAddress(gateway.getGatewayInfoIndex(), packet.second, packet.secondFlag)
            deviceInfo3 = getDatabase().findDeviceByAddress(gateway.getGatewayInfoIndex(), packet.fourth, packet.fourthFlag)
            deviceInfo4 = getDatabase().findDeviceByAddress(gateway.getGatewayInfoIndex(), packet.fifth, packet.fifthFlag)
            deviceInfo5 = getDatabase().findDeviceByAddress(gateway.getGatewayInfoIndex(), packet.sixth, packet.sixthFlag)
        } else if (selectBit.toInt() == 1) {
            deviceInfo2 = null
            deviceInfo3 = null
            deviceInfo4 = null
            deviceInfo5 = null
            sceneId = ByteUtils.toShortBigEndian(packet.fourth)
            loopValue = packet.secondFlag
            if (sceneId == 0) {
                loopValue = 0
            }
        } else {
            deviceInfo2 = null
            deviceInfo3 = null
            deviceInfo4 = null
            deviceInfo5 = null
        }
        // Without a source device nothing is stored, but the continuation below still runs.
        // Targets not found are replaced by a fresh DeviceInfo(). The bind number is kind with bit
        // 7 masked off, e.g. 0x85 becomes 5; for a scene bind the first target slot holds the
        // scene number, and the final flag is true only for a scene bind with a nonzero scene.
        if (deviceInfo != null) {
            // 如果设备 1 未存在则默认无（移除绑定）
            val finalDeviceInfo: DeviceInfo? = if (deviceInfo2 == null) {
                emptyDeviceInfo
            } else {
                ByteUtils.bytesToString(deviceInfo2.getDeviceName())
                deviceInfo2
            }
            val finalDeviceInfo1: DeviceInfo? = if (deviceInfo3 == null) {
                emptyDeviceInfo
            } else {
                ByteUtils.bytesToString(deviceInfo3.getDeviceName())
                deviceInfo3
            }
            val finalDeviceInfo2: DeviceInfo? = if (deviceInfo4 == null) {
                emptyDeviceInfo
            } else {
                ByteUtils.bytesToString(deviceInfo4.getDeviceName())
                deviceInfo4
            }
            val finalDeviceInfo3: DeviceInfo? = if (deviceInfo5 == null) {
                emptyDeviceInfo
            } else {
                ByteUtils.bytesToString(deviceInfo5.getDeviceName())
                deviceInfo5
            }
            // 根据绑定信息保存或更新绑定关系
            getDatabase().updateBindData(
                deviceInfo.getDeviceInfoIndex(),
                gateway.getGatewayInfoIndex(),
                (packet.kind.toInt() and 0x7F).toByte(),
                loopValue.toInt() and 0xFF,
                if (selectBit.toInt() == 1) sceneId else finalDeviceInfo!!.getDeviceInfoIndex(),
                finalDeviceInfo1!!.getDeviceInfoIndex(),
                finalDeviceInfo2!!.getDeviceInfoIndex(),
                finalDeviceInfo3!!.getDeviceInfoIndex(),
                sceneId != 0 && selectBit.toInt() == 1
            )
            postEvent(UnusedMarkerG())
            // a six-scene panel's key given its scene, or the scene taken off it (scene 0)
            if (selectBit.toInt() == 1) {
                postEvent(if (sceneId != 0) SixTouchPanelSetSceneSuccessEvent() else SixTouchPanelDeleteSceneSuccessEvent())
            }
            // A six-scene panel with screen and loop value 0 reports the key result: EmptyMarkerF
            // when the first target has a positive index, SixTouchPanelSetDeviceFailEvent
            // otherwise.
            if (deviceInfo.isSixSceneTouchPanelWithScreen && loopValue.toInt() == 0) {
                if (finalDeviceInfo!!.getDeviceInfoIndex() > 0) {
                    postEvent(EmptyMarkerF())
                } else {
                    postEvent(UnusedMarkerS1())
                }
            }
            // Touch panels also get TouchPanelSetDeviceSuccessEvent after every stored bind.
            if (deviceInfo.isTouchPanelType) {
                postEvent(UnusedMarkerF2())
            }
        }
        // 继续请求下一个绑定，全部完成后拉取基本信息
        if (getManager().indexByName.containsValue(1)) {
            // Sync continuation: the next bind number from bindNumbersByMac is requested with
            // SetPowerCommand, and an empty queue moves on to GetBasicInfoCommand.
            val gatewayMac = ByteUtils.toHexString(gateway.getGatewayMacAddress())
            if (getManager().indexByName[gatewayMac] != null && getManager().indexByName[gatewayMac] == 1) {
                if (bindNumbersByMac.containsKey(gatewayMac)) {
                    val deviceList = bindNumbersByMac[gatewayMac]
                    if (deviceList != null) {
                        if (deviceList.size > 0) {
                            val deviceAddress = deviceList.pop()
                            ByteUtils.bytesToString(gateway.getGatewayName())
                            getManager().enqueueCommand(gateway, SetPowerCommand.createSetPower(gateway, deviceAddress), false)
                        } else {
                            ByteUtils.bytesToString(gateway.getGatewayName())
                            getManager().enqueueCommand(gateway, GetBasicInfoCommand.createGetBasicInfo(gateway), false)
                        }
                    }
                }
            }
        }
    }

    /**
     * 应用设备信息更新。
     * 1. 构建 DeviceInfo 并与本地数据库合并
     * 2. 清理非管理员网关的缓存项
     * 3. 按组/设备类型发送事件
     *
     * @param gateway 当前网关对象
     * @param packet 设备更新包
     *
     */
    fun applyDeviceUpdate(gateway: Gateway, packet: SectionedPacket) {
        // 如果有替换的标志，则根据不同的情况来处理
        if (ConfigRegistry.isRunning) {
            // Restore counting with ConfigRegistry.frameCount; reaching zero finishes the device
            // step and starts replaceGroupBackup.
            var deviceCount = ConfigRegistry.frameCount
            if (deviceCount > 0) {
                deviceCount--
                ConfigRegistry.frameCount = deviceCount
            }
            if (ConfigRegistry.frameCount == 0) {
                postEvent(
                    ReplaceStepHolder(
                        GatewayReplaceStep.GATEWAY_REPLACE_DEVICE_BACKUP_FINISH
                    )
                )
                getManager().replaceGroupBackup(ConfigRegistry.defaultInfo)
            }
            return
        }
        // 解析设备短地址
        val slot = ByteUtils.toShortBigEndian(packet.sectionOne)
        // 如果地址为0或者无效，则不进行后续处理
        if (slot == 0xFFFF || slot == 0) return
        // 创建一个新的设备信息对象
        val deviceInfo = DeviceInfo()
        // Each section maps to one DeviceInfo field: header is the in-gateway index, sectionOne
        // the short address and flag the endpoint.
        deviceInfo.setDevInGatewayIndex(packet.header)
        deviceInfo.setDeviceAddress(packet.sectionOne)

        deviceInfo.setEndpoint(packet.flag)
        deviceInfo.setDeviceName(packet.sectionTwo)
        deviceInfo.setProfileID(packet.sectionThree)
        deviceInfo.setDeviceID(packet.sectionFour)
        deviceInfo.setDeviceVersion(packet.sectionSeven)
        deviceInfo.setDeviceMacAddress(packet.sectionEight)
        deviceInfo.setFactoryID(packet.sectionFive)
        deviceInfo.setFirmwareID(packet.sectionSix)
        deviceInfo.setGatewayInfoIndex(gateway.getGatewayInfoIndex())
        // While recording, every device reply adds an entry built from EmptyBuffers.BUFFER_2 to
        // GlobalState.records and posts the combined count with false and 3; the DeviceInfoCommand
        // branch of the one-argument dispatchPacket posts the same total with true.
        if (GlobalState.recordingEnabled) {
            GlobalState.records.add(SessionInfo(EmptyBuffers.BUFFER_2, 0.toByte()))
            postEvent(VersionRecord(false, GlobalState.recordsBackup.size + GlobalState.records.size, 3))
        }
        // 尝试查找设备，如果找不到则保存设备，并设置设备上下文的设备信息索引
        var recordDeviceInfo: DeviceInfo? = deviceInfo
        val existingDeviceInfo = getDatabase().findSameDevice(deviceInfo)
        // findSameDevice decides between update and insert. An update keeps the stored
        // deviceTempC; an insert is followed by a second lookup so recordDeviceInfo carries the
        // new index, and a failed lookup ends the handler below.
        if (existingDeviceInfo != null && existingDeviceInfo.getDeviceInfoIndex() != 0) {
            ByteUtils.bytesToString(deviceInfo.getDeviceName())
            deviceInfo.getDevInGatewayIndex()
            deviceInfo.setDeviceInfoIndex(existingDeviceInfo.getDeviceInfoIndex())
            getDatabase()
                .updateDevice(deviceInfo, deviceInfo.getDeviceInfoIndex(), existingDeviceInfo.getDeviceTempC())
        } else {
            ByteUtils.bytesToString(deviceInfo.getDeviceName())
            getDatabase().insertDevice(deviceInfo)
            recordDeviceInfo = getDatabase().findSameDevice(deviceInfo)
        }
        // 只在非管理员身份下进行处理
        if (!gateway.isAdmin() && recordDeviceInfo != null) {
            // Non-admin gateways link a device to the account only when the ItemListPacket branch
            // of dispatchPacket cached it under address hex + endpoint + gateway index, so
            // getDeviceAddressEndpointGatewayInfoIndex() must produce the same text for the entry
            // to be found. The entry is removed once used.
            if (addressEndpoints.containsKey(recordDeviceInfo.getDeviceAddressEndpointGatewayInfoIndex())) {
                addressEndpoints.remove(recordDeviceInfo.getDeviceAddressEndpointGatewayInfoIndex())
                getDatabase()
                    .saveAccountDevice(
                        gateway.getGatewayInfoIndex(),
                        gateway.getAccount().getAccountInfoIndex(),
                        recordDeviceInfo.getDeviceInfoIndex(),
                        0,
                        0,
                        EmptyBuffers.BUFFER_2
                    )
            }
        }
        // 如果没有查找到设备信息，则不进行后续处理
        if ((recordDeviceInfo == null)) return
        // 判断是否为组类型设备
        if (recordDeviceInfo.isGroup()) {
            ByteUtils.toHexString(recordDeviceInfo.getDeviceAddress())
            postEvent(UnusedMarkerA1())
        } else {
            postEvent(EmptyMarkerG())
        }
    }

    /**
     * 应用绑定变更通知。
     * 根据 bindUpdate 版本号决定是否从网关拉取最新绑定列表。
     *
     * @param gateway 当前网关对象
     * @param packet 绑定更新包（包含 bindUpdate）
     *
     */
    fun applyBindUpdate(gateway: Gateway, packet: ControlBytesPacket) {

        // Bind version check, reducing to stored == received with received nonzero, or a remote
        // gateway; then only GetBasicInfoCommand is queued. Otherwise the version is stored, every
        // bind of the gateway dropped, and the seven control bytes read as a bitmap of bind
        // numbers 1 to 56.
        val bindUpdateValue = ByteUtils.toShortBigEndian(packet.header)
        gateway.getBindUpdate()
        if (gateway.getBindUpdate() == bindUpdateValue && (gateway.getBindUpdate() != bindUpdateValue || gateway.getBindUpdate() != 0) || gateway.isRemote) {
            ByteUtils.bytesToString(gateway.getGatewayName())
            getManager().enqueueCommand(gateway, GetBasicInfoCommand.createGetBasicInfo(gateway), false)
        } else {
            // 2. 记录最新版本号（避免重复拉取）
            gateway.setBindUpdate(bindUpdateValue)
            // The new version is saved before the old binds are deleted.
            getDatabase().updateBindUpdate(gateway.getGatewayInfoIndex(), bindUpdateValue)
            // 3. 清空本地旧绑定数据
            getDatabase().deleteGatewayBinds(gateway.getGatewayInfoIndex())
            val bindNumbers = byteArrayOf(packet.controlA, packet.controlB, packet.controlC, packet.controlD, packet.controlE, packet.controlF, packet.controlG)
            var count = 1
            val bindNumberQueue = LinkedList<Byte>()
            var bindIsEmpty = false
            // Byte k, bit b gives bind number 8k + b + 1, so bit 0 of controlB is bind 9. The flag
            // turns true as soon as any bit is set.
            for (bindByte in bindNumbers) {
                for (i in 0..7) {
                    if (ByteUtils.isBitSet(bindByte, i)) {
                        bindNumberQueue.add(count.toByte())
                        bindIsEmpty = true
                    }
                    count++
                }
            }
            // Only admin gateways fetch binds one by one: the queue is stored per MAC, its head
            // requested with SetPowerCommand, and applyBinding pops the rest. Non-admin gateways
            // and an empty bitmap go straight to GetBasicInfoCommand.
            if(bindIsEmpty){
                if(gateway.isAdmin){
                    val gatewayMac = ByteUtils.toHexString(gateway.getGatewayMacAddress())
                    bindNumbersByMac[gatewayMac] = bindNumberQueue
                    getManager().enqueueCommand(gateway, SetPowerCommand.createSetPower(gateway, bindNumberQueue.pop()), false)
                }else{
                    ByteUtils.bytesToString(gateway.getGatewayName())
                    getManager().enqueueCommand(gateway, GetBasicInfoCommand.createGetBasicInfo(gateway), false)
                }
            }else{
                ByteUtils.bytesToString(gateway.getGatewayName())
                getManager().enqueueCommand(gateway, GetBasicInfoCommand.createGetBasicInfo(gateway), false)
            }
        }
    }
    /**
     * 应用组更新通知。
     * groupUpdate 发生变化时重新拉取组列表。
     *
     * @param gateway 当前网关对象
     * @param packet 组更新包（包含 groupUpdate）
     *
     */
    fun applyGroupUpdate(gateway: Gateway, packet: ExtendedPacket) {
        // Group version check with the same skip rule; the skip path queues GetNetworkInfoCommand.
        val groupUpdateValue = ByteUtils.toShortBigEndian(packet.header)
        gateway.getGroupUpdate()
        if (gateway.getGroupUpdate() == groupUpdateValue && (gateway.getGroupUpdate() != groupUpdateValue || gateway.getGroupUpdate() != 0) || gateway.isRemote) {
            ByteUtils.bytesToString(gateway.getGatewayName())
            getManager().enqueueCommand(gateway, GetNetworkInfoCommand.createGetNetworkInfo(gateway), false)
        } else {
            // 2. 更新本地版本号
            gateway.setGroupUpdate(groupUpdateValue)
            // Version saved, then every group-member row of the gateway is removed before the
            // bitmap is read.
            getDatabase().updateGroupUpdate(gateway.getGatewayInfoIndex(), groupUpdateValue)
            // 3. 清除旧组数据
            getDatabase().deleteGatewayGroupDevices(gateway.getGatewayInfoIndex())
            // hasExtension selects eight bitmap bytes (groups 1 to 64) over four (groups 1 to 32).
            val groups = if(packet.hasExtension) byteArrayOf(
                    packet.flagS,
                    packet.flagT,
                    packet.flagU,
                    packet.flagV,
                    packet.extraW,
                    packet.extraX,
                    packet.extraY,
                    packet.extraZ) else byteArrayOf(packet.flagS,
                    packet.flagT,
                    packet.flagU,
                    packet.flagV)
            var count = 1
            val groupNumberQueue = LinkedList<Byte>()
            var groupIsEmpty = false
            // 5. 解析组“位图”，组成组号队列
            for (byte1 in groups) {
                for (i in 0..7) {
                    if (ByteUtils.isBitSet(byte1, i)) {
                        groupNumberQueue.add(count.toByte())
                        groupIsEmpty = true
                    }
                    count++
                }
            }
            if (groupIsEmpty) {
                // 6. 保存组号队列并从队列头部取第一个组号
                // 7. 下发读取组名称命令
                val gatewayMac = ByteUtils.toHexString(gateway.getGatewayMacAddress())
                groupNumberQueues[gatewayMac] = groupNumberQueue
                // The head is asked for with SetTimeCommand page 1; handleGroupUpdate requests
                // later pages and pops the next group.
                getManager().enqueueCommand(gateway, SetTimeCommand.createSetTime(gateway, groupNumberQueue.pop(), 1), false)
            } else {
                // 8. 若组为空，则直接拉取网络配置
                ByteUtils.bytesToString(gateway.getGatewayName())
                getManager().enqueueCommand(gateway, GetNetworkInfoCommand.createGetNetworkInfo(gateway), false)
            }
        }
    }

    /**
     * Schedule members collected page by page in storeSchedule, keyed by gateway index hex plus
     * schedule name hex.
     */
    var scheduleIncludeDeviceMap: HashMap<String, MutableList<ExtendedInfo>> = HashMap()

    /**
     * Paged scene reply: stores the scene header, collects members from up to four 20-entry pages
     * in sceneIncludeDeviceMap, and writes them once the last page is in. During a restore it only
     * counts with ConfigRegistry.retryLimit, whose zero finishes the scene step and starts
     * replaceAreaBackup.
     */
    fun handleSceneChange(gateway: Gateway, recordList: RecordListPacketB) {
        val sceneInfo = Scene()
        if (ConfigRegistry.isRunning) {

            // 还原备份
            if (ConfigRegistry.retryLimit > 0) {
                ConfigRegistry.retryLimit--
            }
            if (ConfigRegistry.retryLimit == 0) {
                postEvent(ReplaceStepHolder(GatewayReplaceStep.GATEWAY_REPLACE_SCENE_BACKUP_FINISH))
                manager.replaceAreaBackup(ConfigRegistry.defaultInfo)
            }
            return
        }
        sceneInfo.sceneInGatewayIndex = recordList.kind
        sceneInfo.sceneName = recordList.name
        sceneInfo.gatewayInfoIndex = gateway.gatewayInfoIndex
        sceneInfo.accountInfoIndex = gateway.account.accountInfoIndex
        // An existing scene is updated and a missing one is inserted. The scene is then looked up
        // again by name, and if that lookup finds nothing the packet is ignored.
        if (database.containsScene(sceneInfo)) {
            bytesToString(sceneInfo.sceneName)
            recordList.records.size
            database.updateScene(sceneInfo)
        } else {
            bytesToString(sceneInfo.sceneName)
            recordList.records.size
            database.insertScene(sceneInfo)
        }
        val pendingScene = database.findScene(
            recordList.name, gateway.gatewayInfoIndex,
            gateway.account.accountInfoIndex
        ) ?: return
        val queryType = recordList.getType().toInt()
        val pageCount = recordList.getCount()
        val startIndex = recordList.flag
        // Bit 7 of flag marks more pages and getType() is this page's number; the next page is
        // requested before this page is merged.
        if (isBit7Set(startIndex.toByte()) && pageCount > queryType) {
            val nextPage = queryType + 1
            manager.enqueueCommand(
                gateway,
                LoginRequest.createLoginWithKey(gateway, recordList.kind, nextPage.toByte()),
                false
            )
        }
        // 获取上一次的信息，追加到后面
        val tempEntries = mutableListOf<IncludedDevice>()
        val mac = toHexString(intToBytesBigEndian(gateway.gatewayInfoIndex))
        // Cache key: hex of the gateway index bytes followed by hex of the scene name.
        val key = mac + toHexString(pendingScene.sceneName)
        val previous = sceneIncludeDeviceMap[key]
        if (queryType > 1) {
            // Pages 2 to 4 must find exactly 20, 40 or 60 cached entries; with fewer and more
            // pages flagged, the previous page is asked for again, and on any mismatch this page
            // is dropped.
            if (queryType == 2 || queryType == 3 || queryType == 4) {
                if (previous != null && previous.size != (queryType - 1) * 20) {
                    if (previous.size < (queryType - 1) * 20 && isBit7Set(startIndex.toByte())) {
                        manager.enqueueCommand(
                            gateway,
                            LoginRequest.createLoginWithKey(
                                gateway,
                                recordList.kind,
                                (queryType - 1).toByte()
                            ),
                            false
                        )
                    }
                    return
                }
            }
            if (previous != null && previous.isNotEmpty()) {
                tempEntries.addAll(previous)
            }
        } else { // 第一页：删除未使用数据
            // Page 1 starts the list afresh.
            sceneIncludeDeviceMap.remove(key)
        }
        tempEntries.addAll(recordList.records)
        sceneIncludeDeviceMap[key] = tempEntries
        if (recordList.getType().toInt() >= recordList.getCount()) {
            // 收到最后一个包
            val completeEntries = sceneIncludeDeviceMap[key]
            // 开始封包数据
            if (completeEntries != null) {
                if (queryType > 1) {
                    // A multi-page scene that ends with 20 entries or fewer is not written, as
                    // areas are not with 70.
                    if (completeEntries.size <= 20) {
                        return
                    }
                }
                // The scene's old member rows are cleared before they are written again.
                database.deleteSceneDevices(pendingScene)
                // 在数据表中的情景里写 A区次的数据， 这是二次表的数据
                for (entry in completeEntries) {
                    // Code 2 entries name a schedule whose number is extra[2] read unsigned, so
                    // extra needs at least three bytes; codes 0 and 1 name a device by value and
                    // checksum. Entries with other codes, or whose target is not stored, are
                    // skipped.
                    if (entry.code == 2.toByte()) {
                        val sceneIndex = entry.extra[2].toInt() and 0xFF
                        val scheduleData = database.getSchedule(
                            sceneIndex,
                            gateway.gatewayInfoIndex,
                            gateway.account.accountInfoIndex
                        )
                        if (scheduleData != null) {
                            bytesToString(pendingScene.sceneName)
                            bytesToString(scheduleData.scheduleName)
                            pendingScene.sceneInfoIndex
                            scheduleData.scheduleInGatewayIndex
                            database.insertSceneDevice(
                                pendingScene.sceneInfoIndex, scheduleData.scheduleInfoIndex, entry.code, entry.extra,
                                0, 0, EmptyBuffers.BUFFER_2
                            )
                        } else {
                            gateway.gatewayInfoIndex
                            gateway.account.accountInfoIndex
                        }
                    } else if (entry.code == 0.toByte() || entry.code == 1.toByte()) {
                        val deviceInfo = database.findDeviceByAddress(
                            gateway.gatewayInfoIndex,
                            entry.value,
                            if (entry.checksum == 0xFA.toByte() || entry.checksum == 0xFB.toByte()) { // 0xFA、0xFB 按 0xFF 查找
                                0xFF.toByte()
                            } else entry.checksum
                        )
                        if (deviceInfo != null) {
                            bytesToString(pendingScene.sceneName)
                            bytesToString(deviceInfo.deviceName)
                            database.insertSceneDevice(
                                pendingScene.sceneInfoIndex, deviceInfo.deviceInfoIndex,
                                entry.code, entry.extra, 0, 0, EmptyBuffers.BUFFER_2
                            )
                        }
                    }
                }
                // The cache entry is removed once written, unlike the area and group caches.
                sceneIncludeDeviceMap.remove(key)
                // Sync continuation: the next scene through createLoginWithKey page 1, or
                // QueryStateCommand when the queue is empty.
                if (manager.indexByName.containsValue(1)) {
                    val macKey = toHexString(gateway.gatewayMacAddress)
                    if (manager.indexByName[macKey] == 1) {
                        if (pendingSceneNumbers.containsKey(macKey)) {
                            val sceneList = pendingSceneNumbers[macKey]
                            if (sceneList != null) {
                                if (sceneList.size > 0) {
                                    val sceneNum = sceneList.pop()
                                    bytesToString(gateway.gatewayName) + " 请求下一个情景的数据 情景序号为：" + "$sceneNum"
                                    manager.enqueueCommand(
                                        gateway,
                                        LoginRequest.createLoginWithKey(gateway, sceneNum, 0x01.toByte()),
                                        false
                                    )
                                } else {
                                    // 回读
                                    bytesToString(gateway.gatewayName)
                                    manager.enqueueCommand(
                                        gateway,
                                        QueryStateCommand.createQueryState(gateway),
                                        false
                                    )
                                }
                            }
                        }
                    }
                }
                // Posted after every completed scene, whether or not a sync is running.
                postEvent(SceneDataLoadedEvent())
            }
        }
    }

    /**
     * 删除单个情景
     */
    fun handleSceneDelete(gateway: Gateway, extendedRecord: PayloadPacketB) {
        // Renames scene number kind to payload and posts SceneDataLoadedEvent whatever
        // updateSceneName finds.
        database.updateSceneName(extendedRecord.payload, extendedRecord.kind.toInt(), gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
        postEvent(SceneDataLoadedEvent())
    }

    /**
     * 添加或修改情景
     */
    fun handleSceneListPacket(gateway: Gateway, packet: RecordListPacket) {
        // Single-frame scene reply: the same steps as handleSceneChange without paging, including
        // the same restore count and its zero step.
        val sceneInfo = Scene()
        if (ConfigRegistry.isRunning) {

            // 还原备份
            if (ConfigRegistry.retryLimit > 0) {
                ConfigRegistry.retryLimit--
            }
            if (ConfigRegistry.retryLimit == 0) {
                postEvent(ReplaceStepHolder(GatewayReplaceStep.GATEWAY_REPLACE_SCENE_BACKUP_FINISH))
                manager.replaceAreaBackup(ConfigRegistry.defaultInfo)
            }
            return
        }
        sceneInfo.sceneInGatewayIndex = packet.kind
        sceneInfo.sceneName = packet.name
        sceneInfo.gatewayInfoIndex = gateway.gatewayInfoIndex
        sceneInfo.accountInfoIndex = gateway.account.accountInfoIndex
        // Inserted or updated by containsScene, then read back by name for its database index.
        if (database.containsScene(sceneInfo)) {
            bytesToString(sceneInfo.sceneName)
            packet.records.size
            database.updateScene(sceneInfo)
        } else {
            bytesToString(sceneInfo.sceneName)
            packet.records.size
            database.insertScene(sceneInfo)
        }

        val pendingScene = database.findScene(
            packet.name, gateway.gatewayInfoIndex,
            gateway.account.accountInfoIndex
        ) ?: return
        // The scene's old member rows are cleared before they are written again.
        bytesToString(pendingScene.sceneName)
        packet.records.size
        database.deleteSceneDevices(pendingScene)
        // 在数据表中的添加 A区次的数据， 这是二次表的数据
        for (entry in packet.records) {
            // Members are resolved as in handleSceneChange: code 2 through a schedule number in
            // extra[2], codes 0 and 1 through a device address and endpoint.
            if (entry.code == 2.toByte()) {
                val sceneIndex = entry.extra[2].toInt() and 0xFF
                val scheduleData = database.getSchedule(
                    sceneIndex, gateway.gatewayInfoIndex,
                    gateway.account.accountInfoIndex
                )
                if (scheduleData != null) {
                    bytesToString(pendingScene.sceneName)
                    bytesToString(scheduleData.scheduleName)
                    pendingScene.sceneInfoIndex
                    scheduleData.scheduleInGatewayIndex
                    database.insertSceneDevice(
                        pendingScene.sceneInfoIndex, scheduleData.scheduleInfoIndex, entry.code, entry.extra,
                        0, 0, EmptyBuffers.BUFFER_2
                    )
                } else {
                    gateway.gatewayInfoIndex
                    gateway.account.accountInfoIndex
                }
            } else if (entry.code == 0.toByte() || entry.code == 1.toByte()) {
                val deviceInfo = database.findDeviceByAddress(
                    gateway.gatewayInfoIndex,
                    entry.value,
                    if (entry.checksum == 0xFA.toByte() || entry.checksum == 0xFB.toByte()) { // 0xFA、0xFB 按 0xFF 查找
                        0xFF.toByte()
                    } else entry.checksum
                )
                if (deviceInfo != null) {
                    bytesToString(pendingScene.sceneName)
                    bytesToString(deviceInfo.deviceName)
                    database.insertSceneDevice(
                        pendingScene.sceneInfoIndex, deviceInfo.deviceInfoIndex,
                        entry.code, entry.extra, 0, 0, EmptyBuffers.BUFFER_2
                    )
                }
            }
        }
        // Next scene through createLogin, where the paged handler uses createLoginWithKey;
        // QueryStateCommand once none remain.
        if (manager.indexByName.containsValue(1)) {
            val macKey = toHexString(gateway.gatewayMacAddress)
            if (manager.indexByName[macKey] == 1) {
                if (pendingSceneNumbers.containsKey(macKey)) {
                    val queue = pendingSceneNumbers[macKey]
                    if (queue != null) {
                        if (queue.size > 0) {
                            val sceneNum = queue.pop()
                            bytesToString(gateway.gatewayName) + " 请求下一个情景的数据 情景序号为：" + "$sceneNum"
                            manager.enqueueCommand(
                                gateway,
                                LoginRequest.createLogin(gateway, sceneNum),
                                false
                            )
                        } else {
                            // 回读
                            bytesToString(gateway.gatewayName)
                            manager.enqueueCommand(
                                gateway,
                                QueryStateCommand.createQueryState(gateway),
                                false
                            )
                        }
                    }
                }
            }
        }
        postEvent(SceneDataLoadedEvent())
    }

    /**
     * A区次删除
     */
    fun handleScheduleDelete(gateway: Gateway, packet: PayloadPacketC) {
        // Renames schedule number kind to payload and posts ScheduleDataLoadedEvent whatever
        // updateScheduleName finds.
        database.updateScheduleName(packet.payload, packet.kind.toInt(), gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
        postEvent(ScheduleDataLoadedEvent())
    }

    /**
     * A区次的添加、修改
     */
    fun handleScheduleUpdate(gateway: Gateway, packet: RecordListPacketC) {
        // Outside a restore every schedule page goes to storeSchedule.
        if (ConfigRegistry.isRunning) {

            // 还原备份
            if (ConfigRegistry.maxCount > 0) {
                ConfigRegistry.maxCount--
            }
            // This is the only place that clears the restore flag, and it does so after every
            // other step. It runs once maxCount is zero, so the stored rows are moved to the
            // gateway's index and the accounts and the status are rebuilt before normal packets
            // are stored again.
            if (ConfigRegistry.maxCount == 0) {
                finishReplace()
            }
            return
        }
        storeSchedule(gateway, packet)
    }

    /** The restore's end, also reached from GatewayManager.replaceScheduleBackup when there are no schedules to send. */
    fun finishReplace() {
                // Last step of the restore chain, whose order the backup handlers set: devices,
                // groups, binds, accounts, scenes, areas, schedules, each zero count calling the
                // next replace method. replaceGatewayInfoIndex is given ConfigRegistry.deviceCount
                // and the restored gateway's index, statuses are rebuilt for deviceCount, and the
                // gateway, area, scene and schedule events are posted.
                postEvent(ReplaceStepHolder(GatewayReplaceStep.GATEWAY_REPLACE_SCHEDULE_BACKUP_FINISH))
                // 恢复区域
                database.replaceGatewayInfoIndex(ConfigRegistry.deviceCount, ConfigRegistry.defaultInfo.gatewayInfoIndex)
                // 赋值当前区域
                for (g in manager.listFavorites()) {
                    if (g.gatewayInfoIndex == ConfigRegistry.defaultInfo.gatewayInfoIndex) {
                        // Only the favorite whose index matches the restored gateway gets a new
                        // account, the one at in-gateway index 1; if none is found it keeps its
                        // current one.
                        val account = database.findAccount(g.gatewayInfoIndex, 0x01.toByte())
                        if (account != null) {
                            g.account = account
                        }
                    }
                }
                // 更新各分机
                manager.updateStatus(ConfigRegistry.deviceCount)
                postEvent(GatewayDataLoadedEvent())
                postEvent(MeshUpdateEvent())
                postEvent(SceneDataLoadedEvent())
                postEvent(ScheduleDataLoadedEvent())
                // 复原还原备份
                ConfigRegistry.isRunning = false
    }

    /**
     * Stores a schedule header and its members. Header fields come from flagOne to flagSeven, the
     * page number from flags and the page count from getCount(); pages hold 10 entries, and only
     * page 2 is checked against the cache.
     */
    fun storeSchedule(gateway: Gateway, packet: RecordListPacketC) {
        val pendingSchedule = Schedule()
        pendingSchedule.scheduleInGatewayIndex = packet.kind
        pendingSchedule.scheduleName = packet.name
        pendingSchedule.onOff = packet.flagOne
        pendingSchedule.repeatFlag = packet.flagTwo
        pendingSchedule.repeatCycle = packet.flagThree
        pendingSchedule.startingHour = packet.flagFour
        pendingSchedule.startingMinute = packet.flagFive
        pendingSchedule.endingHour = packet.flagSix
        pendingSchedule.endingMinute = packet.flagSeven
        pendingSchedule.accountInfoIndex = gateway.account.accountInfoIndex
        pendingSchedule.gatewayInfoIndex = gateway.gatewayInfoIndex
        if (database.containsSchedule(pendingSchedule)) {
            bytesToString(pendingSchedule.scheduleName)
            packet.records.size
            database.updateSchedule(pendingSchedule)
        } else {
            bytesToString(pendingSchedule.scheduleName)
            packet.records.size
            database.insertSchedule(pendingSchedule)
        }
        // Read back by name for its index; a failed lookup drops the page.
        val di = database.findSchedule(
            packet.name, gateway.gatewayInfoIndex,
            gateway.account.accountInfoIndex
        ) ?: return
        val flags1 = packet.flags
        val flags2 = packet.getCount()
        val flags3 = packet.flagNine
        // Bit 7 of flagNine marks more pages; the next page is requested before this one is
        // merged.
        if (isBit7Set(flags3) && flags2 > flags1) {
            val nextPage = flags1 + 1
            manager.enqueueCommand(
                gateway,
                MaskedQuery.buildMaskedQuery(gateway, packet.kind, nextPage.toByte()),
                false
            )
        }
        // 获取上一次的信息，追加到后面
        val tempEntries = mutableListOf<ExtendedInfo>()
        val mac = toHexString(intToBytesBigEndian(gateway.gatewayInfoIndex))
        val key = mac + toHexString(di.scheduleName)
        val previous = scheduleIncludeDeviceMap[key]
        if (flags1 > 1) {
            // Page 2 needs exactly 10 cached entries; with fewer and more pages flagged, page 1 is
            // asked for again, and on any mismatch this page is dropped. Later pages are merged
            // unchecked.
            if (flags1 == 2.toByte()) {
                if (previous != null && previous.size != (flags1 - 1) * 10) {
                    if (previous.size < (flags1 - 1) * 10 && isBit7Set(flags3)) {
                        manager.enqueueCommand(
                            gateway,
                            MaskedQuery.buildMaskedQuery(gateway, packet.kind, (flags1 - 1).toByte()),
                            false
                        )
                    }
                    return
                }
            }
            if (previous != null && previous.isNotEmpty()) {
                tempEntries.addAll(previous)
            }
        } else { // 第一页：删除未使用数据
            // Page 1 starts the list afresh.
            scheduleIncludeDeviceMap.remove(key)
        }
        tempEntries.addAll(packet.records)
        scheduleIncludeDeviceMap[key] = tempEntries
        if (packet.flags.toInt() >= packet.getCount()) {
            // 收到最后一个包
            val completeEntries = scheduleIncludeDeviceMap[key]
            // 开始封包数据
            if (completeEntries != null) {
                if (flags1 > 1) {
                    // A multi-page schedule that ends with 10 entries or fewer is not written.
                    if (completeEntries.size <= 10) {
                        return
                    }
                }
                // 开区次的数据
                bytesToString(di.scheduleName)
                // Old member rows go before the collected ones are written.
                database.deleteScheduleDevices(di)
                // 插入数据
                for (entry in completeEntries) {
                    // Members are matched by body and status; unmatched entries are skipped, and
                    // each match is stored with its header and footer bytes.
                    val deviceInfo = database.findDeviceByAddress(
                        gateway.gatewayInfoIndex,
                        entry.body,
                        if (entry.status == 0xFB.toByte() || entry.status == 0xFA.toByte()) { // 0xFA、0xFB 按 0xFF 查找
                            0xFF.toByte()
                        } else entry.status
                    )
                    if (deviceInfo != null) {
                        bytesToString(di.scheduleName)
                        bytesToString(deviceInfo.deviceName)
                        database.insertScheduleDevice(
                            di, deviceInfo, entry.header, entry.footer,
                            0, 0, EmptyBuffers.BUFFER_2
                        )
                    }
                }
                if (manager.indexByName.containsValue(1)) {
                    val macKey = toHexString(gateway.gatewayMacAddress)
                    if (manager.indexByName[macKey] == 1) {
                        if (byteListCache.containsKey(macKey)) {
                            val pendingList = byteListCache[macKey]
                            if (pendingList != null) {
                                if (pendingList.size > 0) {
                                    val timerNum = pendingList.pop()
                                    manager.enqueueCommand(
                                        gateway,
                                        MaskedQuery.buildMaskedQuery(gateway, timerNum, 0x01.toByte()),
                                        false
                                    )
                                } else {
                                    // 回读
                                    bytesToString(gateway.gatewayName)
                                    manager.enqueueCommand(
                                        gateway,
                                        GetStatusCommand.createGetStatus(gateway),
                                        false
                                    )
                                }
                            }
                        }
                    }
                }
                postEvent(ScheduleDataLoadedEvent())
            }
        }
    }

    /**
     * A区次定时检查删除
     */
    fun handleTimerDelete(gateway: Gateway, packet: FrameHeader) {
        // The frame header's type field is the schedule number and its checksum field the
        // schedule's on/off byte (byte 25, after the 24-byte name).
        database.updateScheduleOnOff(packet.checksum, packet.type.toInt(), gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
        postEvent(ScheduleDataLoadedEvent())
    }




    fun handleDeviceReport(session: Gateway, info: TokenInfo) {
        if (!session.isAdmin) return
        val packetType = info.status.toInt()
        if (packetType == 0 && (info.serial[0].toInt() == 0 && info.serial[1].toInt() == 0)) return
        if (info.segmentB[0].toInt() == 0 && info.segmentB[1].toInt() == 0) return
        if (packetType == 2 || packetType == 3) return
        val existing = database.getDevices(session.gatewayInfoIndex)
        var limit = 0
        for (r in existing) {
            if (!r.deviceMacAddress.contentEquals(info.data2) || r.endpoint.toInt() != packetType) limit++
        }
        if (session.isNewVersionGateway) {
            if (limit > 200) return
        } else {
            if (limit > 100) return
        }
        val hex = ByteUtils.bytesToString(session.gatewayName)
        for (r in existing) {
            if (r.deviceMacAddress.contentEquals(info.data2) && r.endpoint.toInt() == packetType) {
                sendReadAttributesResponse(session, info)
                r.deviceAddress = info.serial
                r.deviceID = info.segmentB
                r.profileID = info.segmentA
                database.updateDeviceIds(r)
                if (!GlobalState.sessionsById.containsKey(r.deviceInfoIndex)) {
                    GlobalState.flags++
                    GlobalState.sessionsById[r.deviceInfoIndex] = r
                    postEvent(DeviceAddressChange(GlobalState.level.toString(), GlobalState.flags.toString()))
                }
                return
            }
        }
        val device = DeviceInfo()
        device.deviceAddress = info.serial
        device.endpoint = info.status
        device.profileID = info.segmentA
        device.deviceID = info.segmentB
        val devtype = info.status.toInt()
        when (devtype) {
            -4 -> {
                device.deviceName = ByteUtils.stringToBytes("Dali-1-" + ByteUtils.toShortLittleEndian(info.serial), 24)
            }
            -3 -> {
                device.deviceName = ByteUtils.stringToBytes("Dali-2-" + ByteUtils.toShortLittleEndian(info.serial), 24)
            }
            else -> {
                device.deviceName = ByteUtils.stringToBytes(device.getDisplayName(manager.context), 24)
            }
        }
        device.deviceMacAddress = info.data2
        device.gatewayInfoIndex = session.gatewayInfoIndex
        if (accountCredentials.containsKey(info.toHex())) {
            device.devInGatewayIndex = accountCredentials[info.toHex()]
                ?: database.getFreeDevInGatewayIndex(session)
        } else {
            device.devInGatewayIndex = database.getFreeDevInGatewayIndex(session)
            accountCredentials[info.toHex()] = device.devInGatewayIndex
        }
        if (ByteUtils.toShortBigEndian(device.devInGatewayIndex) <= 0) return
        var dev = database.findSameDevice(device)
        // A missing lookup result, or one with index 0, means the row is new. It is saved and then
        // looked up again to read back its assigned index.
        if (dev == null || dev.deviceInfoIndex == 0) {
            ByteUtils.toShortBigEndian(device.devInGatewayIndex)
            database.insertDevice(device)
            dev = database.findSameDevice(device)
            ByteUtils.toShortBigEndian(device.devInGatewayIndex)
        } else {
            device.deviceInfoIndex = dev.deviceInfoIndex
            database.updateDeviceBasic(device)
        }
        if (dev != null && dev.deviceInfoIndex != 0) {
            if (!dev.isGroup) {
                dev.isNewAdd = true
                val tag = ByteUtils.bytesToString(dev.deviceName)
                GlobalState.sessionsById[dev.deviceInfoIndex] = dev
                GlobalState.level++
                postEvent(DeviceAddressChange(GlobalState.level.toString(), GlobalState.flags.toString()))
            }
        }
        val queryIdx = ByteUtils.toShortBigEndian(device.devInGatewayIndex)
        val cmd = DeviceInfoCommand.createDeviceInfo(session, device)
        manager.enqueueCommand(session, cmd, false)
        sendReadAttributesResponse(session, info)
    }

    fun handleGatewayResult(frame: Level) {
        if (!GlobalState.config.gatewayMacAddress.contentEquals(frame.macAddress)) return
        if (frame.major == 0x01.toByte()) {
            if (frame.minor == 0x01.toByte()) {
                postEvent(ToggleFlagP(true))
            } else {
                postEvent(ToggleFlagP(false))
            }
        }
    }

    fun handleFileChunkRequest(session: Gateway, info: RangePair) {
        if (!GlobalState.config.gatewayMacAddress.contentEquals(info.macAddress)) return
        val backups: File = GlobalState.imageFile ?: return
        val old: Int = GlobalState.zone
        val token: Int = ByteUtils.toShortBigEndian(info.first)
        val serial: Int = ByteUtils.toShortBigEndian(info.second)
        val data: ByteArray = ByteUtils.shortToBytesBigEndian(old / 128 + if (old % 128 != 0) 1 else 0)
        if (serial < 0 || serial.toLong() * 128 >= old) return
        val stream = FileInputStream(backups)
        val skipped = serial.toLong() * 128
        stream.skip(skipped)
        var buffer: ByteArray? = null
        if (serial + 1 >= token) {
            val i = old - (serial * 128)
            buffer = ByteArray(i) { 0 }
        } else
            buffer = ByteArray(128) { 0 }
        val len = stream.read(buffer)
        val cmd = DeviceSettingsCommand.buildDeviceSettingsCommand(
            session,
            1.toByte(),
            data,
            ByteUtils.shortToBytesBigEndian(serial + 1),
            buffer.size.toByte(),
            buffer
        )
        manager.enqueueCommand(session, cmd, false)
        stream.close()
        val progress = (ByteUtils.toShortBigEndian(info.second).toFloat() /
                ByteUtils.toShortBigEndian(data)) * 100
        postEvent(StatusText(ByteUtils.formatTwoDecimals(progress)))
    }

    fun handleFileStartRequest(session: Gateway, frame: Timestamp) {
        if (!GlobalState.config.gatewayMacAddress.contentEquals(frame.macAddress)) return
        val limit: Int = GlobalState.zone
        val data: ByteArray = ByteUtils.shortToBytesBigEndian(limit / 128 + if (limit % 128 != 0) 1 else 0)
        val buffer = ByteArray(128) { 0 }
        GlobalState.imageFile?.let {
            val stream = FileInputStream(it)
            stream.skip(0)
            stream.read(buffer)
            manager.enqueueCommand(
                session,
                DeviceSettingsCommand.buildDeviceSettingsCommand(
                    session,
                    1.toByte(),
                    data,
                    ByteUtils.shortToBytesBigEndian(1),
                    buffer.size.toByte(),
                    buffer
                ),
                false
            )
            stream.close()
            postEvent(StatusText("0"))
        }
    }

    fun handleDomainList(session: Gateway, frame: ItemList) {
        val list = ArrayList<String>()
        for (bl in frame.items) {
            list.add(ByteUtils.bytesToString(bl.token))
        }
        val mac = ByteUtils.toHexString(session.gatewayMacAddress)
        val version = ByteUtils.toShortBigEndian(frame.header8)
        postEvent(GatewayIpInfo(mac, version, list))
    }

    fun publishDaliEnergyStats() {
        if (--GlobalState.maxRetries == 0) {
            val totals = ArrayList<IndexedValue>()
            val energies = ArrayList<IndexedValue>()
            var a = 0
            var b = 0
            var j = 0
            while (j <= 30) {
                var x = 0.0f
                var y = 0.0f
                for (p in GlobalState.segmentList) {
                    x += p.energyList[j].toFloat()
                    y += p.energyBeforeList[j].toFloat()
                }
                energies.add(IndexedValue(j + 1, (x / 10.0f)))
                totals.add(IndexedValue(j + 1, (y / 10.0f)))
                j++
            }
            for (p in GlobalState.segmentList) {
                a += p.energyTotal.daliTotal
                b += p.energyTotal.overallTotal
            }
            postEvent(EnergyUsageRecord(totals, energies, b / 10.0f, a / 10.0f))
        }
    }

    fun handleGroupUpdate(session: Gateway, frame: Container) {
        if (ConfigRegistry.isRunning) {
            if (ConfigRegistry.keyLength > 0)
                ConfigRegistry.keyLength--
            if (ConfigRegistry.keyLength == 0) {
                postEvent(ReplaceStepHolder(GatewayReplaceStep.GATEWAY_REPLACE_GROUP_BACKUP_FINISH))
                manager.replaceBindBackup(ConfigRegistry.defaultInfo)
            }
            return
        }
        if (ByteUtils.isBit7Set(frame.flag) && frame.pageCount() > frame.flag2)
            manager.enqueueCommand(session, SetTimeCommand.createSetTime(session, frame.type, (frame.flag2 + 1).toByte()), false)
        val mac = ByteUtils.toHexString(frame.head)
        val groupIndex = (-1).toByte()
        val owner = database.findDeviceByAddress(session.gatewayInfoIndex, frame.head, groupIndex)
        if (owner == null) {
            if (GlobalState.recordingEnabled) {
                GlobalState.recordsBackup.add(SessionInfo(EmptyBuffers.BUFFER_2, 0))
                postEvent(VersionRecord(true, GlobalState.recordsBackup.size + GlobalState.records.size, 4))
            }
            return
        }
        val newList = mutableListOf<SessionInfo>()
        val key = ByteUtils.toHexString(ByteUtils.intToBytesBigEndian(session.gatewayInfoIndex)) + ByteUtils.toHexString(frame.head)
        val pending = groupIncludeDeviceMap[key]
        val page = frame.flag2
        if (page > 1) {
            // Pages hold 70 members each; an incomplete previous page is requested again
            if (page == 2.toByte() || page == 3.toByte()) {
                if (pending != null && pending.size != (page - 1) * 70) {
                    if (pending.size < (page - 1) * 70 && ByteUtils.isBit7Set(frame.flag)) {
                        manager.enqueueCommand(session,
                            SetTimeCommand.createSetTime(session, frame.type, (page - 1).toByte()),
                            false)
                    }
                    return
                }
            }
            if (pending != null && pending.isNotEmpty()) newList.addAll(pending)
        } else groupIncludeDeviceMap.remove(key)
        val entries = frame.entries
        val count = entries.size
        for (e in frame.entries) {
            val hex = ByteUtils.toHexString(e.data)
            newList.add(SessionInfo(e.data, e.mode))
        }
        groupIncludeDeviceMap[key] = newList
        if (frame.flag2 >= frame.pageCount()) {
            val includes = groupIncludeDeviceMap[key] ?: return
            if (page > 1 && includes.size <= 70) return
            val tag = ByteUtils.bytesToString(owner.deviceName)
            // The group's member rows are removed first, and each member is then written under
            // the owner's index. Members not found in the device table are skipped.
            database.deleteGroup(owner)
            ByteUtils.bytesToString(owner.deviceName)
            val size = includes.size
            for (m in includes) {
                val added = database.findDeviceByAddress(session.gatewayInfoIndex, m.data, m.mode)
                if (added == null) {
                    continue
                }
                val dn = ByteUtils.bytesToString(owner.deviceName)
                val do2 = ByteUtils.bytesToString(added.deviceName)
                owner.deviceInfoIndex
                session.gatewayInfoIndex
                val memberIdx = added.deviceInfoIndex
                database.insertGroupDevice(
                    owner.deviceInfoIndex, frame.type,
                    session.gatewayInfoIndex, memberIdx, 0, 0, EmptyBuffers.BUFFER_2
                )
            }
            if (manager.indexByName.containsValue(1)) {
                val txt = ByteUtils.toHexString(session.gatewayMacAddress)
                if (manager.indexByName[txt] == 1) {
                    if (groupNumberQueues.containsKey(txt)) {
                        val q = groupNumberQueues[txt]
                        if (q != null) {
                            if (q.isNotEmpty()) {
                                val group = q.pop()
                                val log = ByteUtils.bytesToString(session.gatewayName) + " 请求下一个群组的数据 群组序号为：" + group
                                manager.enqueueCommand(session, SetTimeCommand.createSetTime(session, group, 1.toByte()), false)
                            } else {
                                val acc = ByteUtils.bytesToString(session.gatewayName)
                                manager.enqueueCommand(session, GetNetworkInfoCommand.createGetNetworkInfo(session), false)
                            }
                        }
                    }
                }
            }
        }
        GlobalState.records.add(SessionInfo(EmptyBuffers.BUFFER_2, 0))
        postEvent(VersionRecord(false, GlobalState.recordsBackup.size + GlobalState.records.size, 4))
    }

    fun publishSensorEnergyStats() {
        if (--GlobalState.offset == 0) {
            val totals = ArrayList<IndexedValue>()
            val energies = ArrayList<IndexedValue>()
            var y = 0
            var x = 0
            var j = 0
            while (j <= 11) {
                var a = 0.0f
                var b = 0.0f
                for (p in GlobalState.packetList) {
                    a += p.energyList[j]
                    b += p.energyBeforeList[j]
                }
                energies.add(IndexedValue(j + 1, (a / 10.0f)))
                totals.add(IndexedValue(j + 1, (b / 10.0f)))
                j++
            }
            for (p in GlobalState.packetList) {
                x += p.energyTotal.sensorTotal
                y += p.energyTotal.overallTotal
            }
            postEvent(EnergyUsageRecord(totals, energies, y / 10.0f,x / 10.0f))
        }
    }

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
        payload.append(gateway.order)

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

            payload.buffer.add(endpoint)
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
            database.getDevices(gateway.gatewayInfoIndex)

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
        val startPositionBytes = addressPacket.payload3
        val modeByte = addressPacket.checksum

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

            buildSetSceneValue.encrypted = true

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
                    deviceInfo.header,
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

        this.database.updateBluetoothVersion(gateway)

        this.manager.markRead(gateway, false)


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
            payload.buffer.add(0.toByte())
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
        event.deviceAddress = packet.address
        event.endpoint = packet.mode
        event.devInGatewayIndex = ByteUtils.toShortBigEndian(packet.payload)
        postEvent(event)
    }

    // Translates a cluster frame received from a gateway into app-level events and follow-up commands.
    fun handleReport(gateway: Gateway, packet: ClusterPacket) {
        if (packet.getClusterID().contentEquals(ProtocolCodes.NAK_CODE)) {
            if (packet.getCommand() == 0.toByte()) {
                val entry = SessionInfo(packet.getDeviceAddress(), packet.getSequence())
                entry.setCount(1)
                if (packet.getOption() == 3.toByte() && packet.getCmdFormatData().isNotEmpty() && (packet.getCmdFormatData()[0] == 0.toByte() || (packet.getCmdFormatData()[0].toInt() and 255) == 138)) {
                    GlobalState.records.add(entry)
                } else {
                    GlobalState.pendingRecords.add(entry)
                }
                val total = GlobalState.records.size + GlobalState.pendingRecords.size
                postEvent(IndexHolder2(total))
            } else if (packet.getCommand() == 3.toByte()) {
                val entry = SessionInfo(packet.getDeviceAddress(), packet.getSequence())
                entry.setCount(2)
                if (packet.getOption() == 3.toByte() && packet.getCmdFormatData().isNotEmpty() && (packet.getCmdFormatData()[0] == 0.toByte() || (packet.getCmdFormatData()[0].toInt() and 255) == 139)) {
                    GlobalState.records.add(entry)
                } else {
                    GlobalState.pendingRecords.add(entry)
                }
                val total = GlobalState.records.size + GlobalState.pendingRecords.size
                postEvent(IndexHolder2(total))
            }
            return
        }
        val state = DeviceStateReport()
        state.sequence = gateway.getGatewayInfoIndex()
        state.payload = packet.getDeviceAddress()
        state.flags = packet.getSequence()
        val attrs = Arrays.copyOfRange(packet.getCmdFormatData(), 0, packet.getOption().toInt().coerceAtLeast(0))
        val clusterCode = ProtocolCodes.decodeCode(packet.getClusterID())
        when (clusterCode) {
            ProtocolCodes.BUSY_VALUE -> {
                if (packet.getCommand() == 1.toByte() && (packet.getOption() == 7.toByte() || packet.getOption() == 14.toByte())) {
                    val settings = DeviceSettings()
                    settings.sequence = gateway.getGatewayInfoIndex()
                    settings.payload = packet.getDeviceAddress()
                    settings.flags = packet.getSequence()
                    if (packet.getOption() == 7.toByte() && attrs[2] == 16.toByte()) {
                        settings.mode = DeviceMode.OnOff
                        settings.status = attrs[6]
                        postEvent(settings)
                    } else if (packet.getOption() == 14.toByte() && attrs[2] == 6.toByte()) {
                        settings.mode = DeviceMode.PowerInfo
                        val hwVersionBytes = Arrays.copyOfRange(attrs, 6, 8)
                        val modelBytes = Arrays.copyOfRange(attrs, 9, 11)
                        val serialBytes = Arrays.copyOfRange(attrs, 12, 14)
                        val modelWatts = FormatHelper.toShortBigEndian(modelBytes).toFloat() / 1000f
                        val modelName = FormatHelper.formatThreeDecimals(modelWatts).toString()
                        settings.model = modelName
                        val serial = FormatHelper.formatOneDecimal(FormatHelper.toShortBigEndian(serialBytes).toFloat())
                        settings.serial = serial
                        val hwVersion = (FormatHelper.toShortBigEndian(hwVersionBytes) / 10).toString()
                        settings.hardwareVersion = hwVersion
                        postEvent(settings)
                    }
                }
                return
            }
            ProtocolCodes.TIMEOUT_VALUE -> {
                if (packet.getCommand() == 0.toByte() && packet.getOption() == 2.toByte() && attrs[0] == 7.toByte() && attrs[1] == 0.toByte()) {
                    val sendSession = DeviceFormatters.initNonceValue()
                    val clusterRequest = byteArrayOf(7, 0, 0, 35, sendSession[0], sendSession[1], sendSession[2], sendSession[3])
                    getManager().enqueueCommand(gateway, AuthFrame.buildFrame(
                        gateway, packet.getDeviceAddress(), packet.getSequence(), packet.getClusterID(),
                        1, 0, 1, 1, 0, byteArrayOf(), clusterRequest), true)
                }
                return
            }
            ProtocolCodes.LOGIN_VALUE -> {
                if (packet.getCommand() == 10.toByte() && packet.getOption() >= 4.toByte() && attrs.size >= 4
                    && attrs[0] == 0.toByte() && attrs[1] == 0.toByte() && attrs[2] == 16.toByte()) {
                    val cmd = ControlCommand(ControlType.OnOff)
                    cmd.sequence = gateway.getGatewayInfoIndex()
                    cmd.payload = packet.getDeviceAddress()
                    cmd.flags = packet.getSequence()
                    cmd.setOnOff(attrs[3])
                    postEvent(cmd)
                    return
                }
                // Command 0x01: attribute 0x0000, status byte, type 0x10, value.
                if (packet.getCommand() == 1.toByte() && packet.getOption() >= 5.toByte() && attrs.size >= 5
                    && attrs[0] == 0.toByte() && attrs[1] == 0.toByte() && attrs[2] == 0.toByte() && attrs[3] == 16.toByte()) {
                    val cmd = ControlCommand(ControlType.OnOff)
                    cmd.sequence = gateway.getGatewayInfoIndex()
                    cmd.payload = packet.getDeviceAddress()
                    cmd.flags = packet.getSequence()
                    cmd.setOnOff(attrs[4])
                    postEvent(cmd)
                    return
                }
            }
            ProtocolCodes.LOGOUT_VALUE -> {
                if (packet.getCommand() == 10.toByte() && packet.getOption() >= 4.toByte() && attrs.size >= 4
                    && attrs[0] == 0.toByte() && attrs[1] == 0.toByte() && attrs[2] == 32.toByte()) {
                    val cmd = ControlCommand(ControlType.Brightness)
                    cmd.sequence = gateway.getGatewayInfoIndex()
                    cmd.payload = packet.getDeviceAddress()
                    cmd.flags = packet.getSequence()
                    cmd.setBrightness(FormatHelper.unsignedByte((attrs[3].toInt() and 255).toByte()))
                    postEvent(cmd)
                }
                // Command 0x01: attribute 0x0000, status byte, type 0x20, value.
                if (packet.getCommand() == 1.toByte() && packet.getOption() >= 5.toByte() && attrs.size >= 5
                    && attrs[0] == 0.toByte() && attrs[1] == 0.toByte() && attrs[2] == 0.toByte() && attrs[3] == 32.toByte()) {
                    val cmd = ControlCommand(ControlType.Brightness)
                    cmd.sequence = gateway.getGatewayInfoIndex()
                    cmd.payload = packet.getDeviceAddress()
                    cmd.flags = packet.getSequence()
                    cmd.setBrightness(FormatHelper.unsignedByte((attrs[4].toInt() and 255).toByte()))
                    postEvent(cmd)
                    return
                }
            }
            ProtocolCodes.HEARTBEAT_VALUE -> {
                // Command 0x0A: attribute 0x0007, type 0x21, 16-bit little-endian value.
                if (packet.getCommand() == 10.toByte() && packet.getOption() >= 5.toByte() && attrs.size >= 5
                    && attrs[0] == 7.toByte() && attrs[1] == 0.toByte() && attrs[2] == 33.toByte()) {
                    val cmd = ControlCommand(ControlType.ColorTemperature)
                    cmd.sequence = gateway.getGatewayInfoIndex()
                    cmd.payload = packet.getDeviceAddress()
                    cmd.flags = packet.getSequence()
                    cmd.setColorTemperature(FormatHelper.toShortBigEndian(byteArrayOf(attrs[4], attrs[3])))
                    postEvent(cmd)
                }
                // Command 0x01: attribute 0x0007, status byte, type 0x21, 16-bit little-endian value.
                if (packet.getCommand() == 1.toByte() && packet.getOption() >= 6.toByte() && attrs.size >= 6
                    && attrs[0] == 7.toByte() && attrs[1] == 0.toByte() && attrs[2] == 0.toByte() && attrs[3] == 33.toByte()) {
                    val cmd = ControlCommand(ControlType.ColorTemperature)
                    cmd.sequence = gateway.getGatewayInfoIndex()
                    cmd.payload = packet.getDeviceAddress()
                    cmd.flags = packet.getSequence()
                    cmd.setColorTemperature(FormatHelper.toShortBigEndian(byteArrayOf(attrs[5], attrs[4])))
                    postEvent(cmd)
                    return
                }
            }
            ProtocolCodes.SYNC_VALUE -> {
                if (packet.getCommand() == 1.toByte() && packet.getOption() == 18.toByte() && attrs.size == 18) {
                    val record = DeviceRecord(packet.getDeviceAddress(), packet.getSequence(), gateway.getGatewayInfoIndex())
                    if (attrs[0] == 5.toByte() && attrs[1] == 5.toByte() && attrs[2] == 0.toByte() && attrs[3] == 33.toByte()) {
                        record.setDescription(FormatHelper.toShortBigEndian(byteArrayOf(attrs[5], attrs[4])).toString())
                    }
                    if (attrs[6] == 8.toByte() && attrs[7] == 5.toByte() && attrs[8] == 0.toByte() && attrs[9] == 33.toByte()) {
                        record.setName(FormatHelper.formatThreeDecimals((FormatHelper.toShortBigEndian(byteArrayOf(attrs[11], attrs[10])).toFloat()) / 1000))
                    }
                    if (attrs[12] == 11.toByte() && attrs[13] == 5.toByte() && attrs[14] == 0.toByte() && attrs[15] == 41.toByte()) {
                        record.setLabel(FormatHelper.toShortBigEndian(byteArrayOf(attrs[17], attrs[16])).toString())
                    }
                    postEvent(record)
                    return
                }
            }
        }
        // Command 0x0A is answered with a command 0x0B frame.
        if (packet.getCommand() == 10.toByte()) {
            getManager().enqueueCommand(gateway, AuthFrame.buildFrame(
                gateway, packet.getDeviceAddress(), packet.getSequence(), packet.getClusterID(),
                11, 0, 0, 0, 0, byteArrayOf(), byteArrayOf(packet.getCommand(), 0)), true)
        }
        // Each record: attribute id (2 bytes, little endian), status; on success a type code,
        // a length byte for type 66, then the data.
        var index = 0
        var deviceInfo: DeviceInfo? = null
        var skipSystemInfoRequest = false
        while (index < attrs.size) {
            var step = 4
            if (attrs.size > index + 3) {
                val attrIdBe = byteArrayOf(attrs[index + 1], attrs[index])
                if (attrs[index + 2] != 0.toByte()) {
                    if (clusterCode == ProtocolCodes.RESET_VALUE && attrIdBe[0] == 0.toByte()
                        && (attrIdBe[1] == 2.toByte() || attrIdBe[1] == 7.toByte() || attrIdBe[1] == 8.toByte())) {
                        skipSystemInfoRequest = true
                    }
                    // A failed record carries no type or data.
                    index += 3
                    continue
                }
                // Other type codes are taken as the data length.
                var typeLen = when (val typeCode = attrs[index + 3].toInt() and 255) {
                    16 -> 1
                    35 -> 4
                    41 -> 2
                    32 -> 1
                    33 -> 2
                    else -> typeCode
                }
                var data = ByteArray(typeLen)
                if (typeLen == 66) {
                    val varLen = if (attrs.size > index + 4) attrs[index + 4].toInt() and 255 else 0
                    val start = minOf(index + 5, attrs.size)
                    data = Arrays.copyOfRange(attrs, start, minOf(start + varLen, attrs.size))
                    typeLen = varLen + 1
                } else if (attrs.size >= index + 4 + typeLen) {
                    data = Arrays.copyOfRange(attrs, index + 4, index + 4 + typeLen)
                }
                if (clusterCode == ProtocolCodes.ERROR_VALUE && typeLen > 0) {
                    if (data.size < 4) data = data.copyOf(4)
                    // Attributes 0x0030 and 0x0031 carry 32-bit forms of 0x0000 and 0x0001.
                    when {
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 0.toByte() ->
                            state.setVolume(FormatHelper.toShortBigEndian(byteArrayOf(data[1], data[0])))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 1.toByte() ->
                            state.setTimer(FormatHelper.toShortBigEndian(byteArrayOf(data[1], data[0])))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 2.toByte() ->
                            state.setDelay(FormatHelper.unsignedByte(data[0]))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 3.toByte() ->
                            state.setEnergy(FormatHelper.toShortBigEndian(byteArrayOf(data[1], data[0])))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 4.toByte() ->
                            state.setFanSpeed(FormatHelper.toShortBigEndian(byteArrayOf(data[1], data[0])))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 5.toByte() ->
                            state.setMode(FormatHelper.toShortBigEndian(byteArrayOf(data[1], data[0])))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 6.toByte() ->
                            state.setTemperature(FormatHelper.unsignedByte(data[0]))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 7.toByte() ->
                            state.setHumidity(FormatHelper.unsignedByte(data[0]))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 16.toByte() ->
                            state.setVoltage(FormatHelper.unsignedByte(data[0]))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 17.toByte() ->
                            state.setCurrent(FormatHelper.unsignedByte(data[0]))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 18.toByte() ->
                            state.setBrightness(FormatHelper.unsignedByte(data[0]))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 19.toByte() ->
                            state.setHue(FormatHelper.unsignedByte(data[0]))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 20.toByte() ->
                            state.setColorTemp(FormatHelper.unsignedByte(data[0]))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 21.toByte() ->
                            state.setSaturation(FormatHelper.unsignedByte(data[0]))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 22.toByte() ->
                            state.setRuntime(FormatHelper.unsignedByte(data[0]))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 23.toByte() ->
                            state.setSpeed(FormatHelper.unsignedByte(data[0]))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 34.toByte() ->
                            state.setPower(FormatHelper.unsignedByte(data[0]))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 35.toByte() ->
                            state.setDuration(FormatHelper.unsignedByte(data[0]))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 36.toByte() ->
                            state.setPressure(FormatHelper.unsignedByte(data[0]))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 48.toByte() ->
                            state.setVolume(FormatHelper.toIntBigEndian(byteArrayOf(data[3], data[2], data[1], data[0])))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 49.toByte() ->
                            state.setTimer(FormatHelper.toIntBigEndian(byteArrayOf(data[3], data[2], data[1], data[0])))
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 50.toByte() ->
                            state.setAngle(FormatHelper.unsignedByte(data[0]))
                    }
                } else if (clusterCode == ProtocolCodes.RESET_VALUE) {
                    if (deviceInfo == null) {
                        deviceInfo = getDatabase().findDeviceByAddress(
                            gateway.getGatewayInfoIndex(), packet.getDeviceAddress(), packet.getSequence())
                    }
                    if (data.size < 4) data = data.copyOf(4)
                    when {
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 2.toByte() -> {
                            val version = byteArrayOf(data[3], data[2], data[1], data[0])
                            FormatHelper.toHexString(version)
                            deviceInfo?.setDeviceVersion(version)
                        }
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 7.toByte() -> {
                            val factoryId = byteArrayOf(data[1], data[0])
                            FormatHelper.toHexString(factoryId)
                            if (data[1] == 17.toByte() && data[0] == 65.toByte()) {
                                skipSystemInfoRequest = true
                                deviceInfo = null
                            } else {
                                deviceInfo?.setFactoryID(factoryId)
                            }
                        }
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 8.toByte() -> {
                            val firmwareId = byteArrayOf(data[1], data[0])
                            FormatHelper.toHexString(firmwareId)
                            if (firmwareId.contentEquals(byteArrayOf(-1, -1))) {
                                skipSystemInfoRequest = true
                                deviceInfo = null
                            } else {
                                deviceInfo?.setFirmwareID(firmwareId)
                            }
                        }
                        attrIdBe[0] == 0.toByte() && attrIdBe[1] == 254.toByte() -> {
                            FormatHelper.toHexString(byteArrayOf(data[1], data[0]))
                        }
                        else -> {
                            FormatHelper.toHexString(attrIdBe)
                        }
                    }
                } else if (clusterCode == ProtocolCodes.NONE_VALUE && typeLen > 0) {
                    if (deviceInfo == null) {
                        deviceInfo = getDatabase().findDeviceByAddress(
                            gateway.getGatewayInfoIndex(), packet.getDeviceAddress(), packet.getSequence())
                    }
                    if (attrIdBe[0] == 0.toByte() && attrIdBe[1] == 4.toByte()) {
                        val factoryStr = FormatHelper.bytesToString(data)
                        deviceInfo?.setStringFactoryID(factoryStr)
                        deviceInfo?.getStringFactoryID()
                    } else if (attrIdBe[0] == 0.toByte() && attrIdBe[1] == 5.toByte()) {
                        val modelStr = FormatHelper.bytesToString(data)
                        deviceInfo?.setStringModelID(modelStr)
                        deviceInfo?.getStringModelID()
                    }
                }
                step = 4 + typeLen
            }
            index += step
        }
        // Read cluster 0x0000 again when version or id attributes failed or were unusable.
        if (skipSystemInfoRequest) {
            getManager().enqueueCommand(gateway, AuthFrame.buildFrame(
                gateway, packet.getDeviceAddress(), packet.getSequence(), byteArrayOf(0, 0),
                0, 0, 0, 0, 0, byteArrayOf(), byteArrayOf()), true)
        }
        // Once both string ids are known, fix the stored ids and push the device info to the gateway.
        if (clusterCode == ProtocolCodes.NONE_VALUE && deviceInfo != null && deviceInfo.getStringModelID() != null && deviceInfo.getStringFactoryID() != null) {
            if (deviceInfo.getStringModelID() == "lumi.switch.b1lacn02" && deviceInfo.isLuMiOneSwitch()) {
                deviceInfo.setFactoryID(byteArrayOf())
                deviceInfo.setFirmwareID(byteArrayOf())
                val switchEntry = getDatabase().findDeviceByAddress(deviceInfo.getGatewayInfoIndex(), deviceInfo.getDeviceAddress(), deviceInfo.getEndpoint())
                if (switchEntry != null) {
                    val queryBytes = getDatabase().getFreeDevInGatewayIndex(gateway)
                    getManager().enqueueCommand(gateway, OrderQuery.buildOrderQuery(gateway, queryBytes), false)
                }
                deviceInfo.setEndpoint(2)
            } else if (deviceInfo.isSwitch()) {
                when (deviceInfo.getStringModelID()) {
                    "" -> deviceInfo.setFirmwareID(byteArrayOf())
                    "" -> deviceInfo.setFirmwareID(byteArrayOf())
                    else -> deviceInfo.setFirmwareID(byteArrayOf())
                }
            } else if (deviceInfo.getDeviceType() == 1) {
                deviceInfo.setFirmwareID(byteArrayOf())
            } else if (deviceInfo.getDeviceType() == 2) {
                deviceInfo.setFirmwareID(byteArrayOf())
            } else if (deviceInfo.getDeviceType() == 13) {
                deviceInfo.setFirmwareID(byteArrayOf())
            }
            deviceInfo.setFactoryID(byteArrayOf())
            deviceInfo.setDeviceVersion(byteArrayOf(0, 0, 0, 1))
            getManager().enqueueCommand(gateway, DeviceInfoCommand.createWithParams(
                gateway, deviceInfo.getDevInGatewayIndex(), deviceInfo.getDeviceAddress(),
                deviceInfo.getEndpoint(), deviceInfo.getDeviceName(), deviceInfo.getProfileID(),
                deviceInfo.getDeviceID(), deviceInfo.getFactoryID(), deviceInfo.getFirmwareID(),
                deviceInfo.getDeviceVersion(), deviceInfo.getDeviceMacAddress()), false)
        } else if (clusterCode == ProtocolCodes.RESET_VALUE && deviceInfo != null) {
            // Matching factory and firmware ids move the device to endpoint 1 unless it is 0x80.
            if (DeviceFormatters.sameFactoryAndFirmware(deviceInfo.getFactoryID(), deviceInfo.getFirmwareID()) && deviceInfo.getEndpoint() != (-128).toByte()) {
                deviceInfo.setEndpoint(1)
            }
            getManager().enqueueCommand(gateway, DeviceInfoCommand.createWithParams(
                gateway, deviceInfo.getDevInGatewayIndex(), deviceInfo.getDeviceAddress(),
                deviceInfo.getEndpoint(), deviceInfo.getDeviceName(), deviceInfo.getProfileID(),
                deviceInfo.getDeviceID(), deviceInfo.getFactoryID(), deviceInfo.getFirmwareID(),
                deviceInfo.getDeviceVersion(), deviceInfo.getDeviceMacAddress()), false)
        } else if (clusterCode == ProtocolCodes.ERROR_VALUE) {
            // The first value the report carried decides how it is handled.
            if (state.getVolume() != -1) {
                if (GlobalState.isConnected) {
                    if (state.getPower() == -1) {
                        GlobalState.device = state
                        GlobalState.isReady = true
                        return
                    } else if (GlobalState.isReady && GlobalState.device != null) {
                        val existingState = GlobalState.device!!
                        existingState.setPower(state.getPower())
                    }
                } else {
                    GlobalState.device = state
                }
                if (GlobalState.device != null) {
                    postEvent(GlobalState.device!!)
                }
            } else if (state.getBrightness() != -1) {
                if (GlobalState.isUpdating) {
                    return
                } else if (GlobalState.isScanning && state.getHue() == 3) {
                    GlobalState.scanning = false
                    GlobalState.isUpdating = true
                    postEvent(ScanFinishedEvent())
                    return
                }
                val stateInfo = GlobalState.stateInfo
                val stateInfoAddr = stateInfo.deviceAddress!!
                if (!stateInfoAddr.contentEquals(state.payload)
                    && stateInfo.endpoint != state.flags
                    && stateInfo.gatewayInfoIndex != state.sequence) {
                    postEvent(ReportMismatchEvent())
                    return
                } else if (GlobalState.retryCount != state.getBrightness()
                    || GlobalState.length != state.getHue()
                    || GlobalState.getProgress() != state.getColorTemp()) {
                    postEvent(ReportMismatchEvent())
                    return
                } else if (state.getColorTemp() > (state.getHue() + 1) * 5) {
                    GlobalState.length = GlobalState.length + 1
                    getManager().continueTransfer()
                } else {
                    sendDeviceCommand(gateway, stateInfo, state.getBrightness() + 240, GlobalState.getOffset())
                    sendGatewayConfig(gateway, stateInfo)
                }
            } else if (state.getSaturation() != -1) {
                if (state.getSaturation() == 63) {
                    val bindingInfo = getDatabase().findDeviceByAddress(
                        gateway.getGatewayInfoIndex(), packet.getDeviceAddress(), packet.getSequence())
                    if (bindingInfo != null) {
                        var slot = 0
                        while (slot <= 5) {
                            var chargeByte = getDatabase().getBindInGatewayIndex(
                                gateway.getGatewayInfoIndex(), bindingInfo.getDeviceInfoIndex(), (slot + 240))
                            if (chargeByte == 0.toByte()) {
                                chargeByte = getDatabase().getFreeBindInGatewayIndex(gateway.getGatewayInfoIndex())
                                getDatabase().updateBindData(bindingInfo.getDeviceInfoIndex(),
                                    gateway.getGatewayInfoIndex(), chargeByte, 0, 0, 0, 0, 0, false)
                            }
                            getManager().enqueueCommand(gateway, SettingCommand.buildSettingCommand(
                                gateway, chargeByte, 2, bindingInfo.getDeviceAddress(), bindingInfo.getEndpoint(),
                                EmptyBuffers.BUFFER_2, (slot + 240), 1,
                                byteArrayOf(0, 0), 0, byteArrayOf(0, 0), 0,
                                byteArrayOf(0, 0), 0), false)
                            slot++
                        }
                    }
                } else {
                    val stateInfo = GlobalState.stateInfo
                    FormatHelper.toHexString(stateInfo.deviceAddress)
                    FormatHelper.toHexString(state.payload)
                    FormatHelper.toHexByte(stateInfo.endpoint)
                    FormatHelper.toHexByte(state.flags)
                    val stateInfoAddr = stateInfo.deviceAddress!!
                    if (!stateInfoAddr.contentEquals(state.payload)
                        && stateInfo.endpoint != state.flags
                        && stateInfo.gatewayInfoIndex != state.sequence) {
                        postEvent(QueryMismatchEvent())
                        return
                    } else if (((state.getSaturation().toInt() shr GlobalState.retryCount) and 1) == 0) {
                        postEvent(QueryMismatchEvent())
                        return
                    }
                    var chargeByte = getDatabase().getBindInGatewayIndex(
                        stateInfo.gatewayInfoIndex, stateInfo.deviceInfoIndex,
                        (GlobalState.retryCount + 240))
                    getManager().enqueueCommand(gateway, DeviceQueryPair.buildDeviceQueryPair(gateway, chargeByte), false)
                    postEvent(QuerySentEvent())
                }
            } else {
                postEvent(state)
            }
        }
    }


    // Routes frames reported for gateways to their handlers and applies the radio settings
    // that a gateway reports.

    fun dispatchPacket(packet: Frame) {
        if (packet is ConnectCommand) {
            val connectCommand = packet
            val config = connectCommand.gateway
            ByteUtils.bytesToString(config.gatewayName)
            getManager().shelfManager.deleteBook(connectCommand.gateway)

            getManager().shelfManager.removeBookShelf(connectCommand.gateway)

            if (!GlobalState.active) {
                GlobalState.sequence--
                if (GlobalState.sequence <= 0) {
                    if (GlobalState.batchSize > 0) {
                        GlobalState.batchSize = 0
                        postEvent(StateCodeHolder(GatewayResultCode.LOGIN_SUCCESS))
                    } else {
                        postEvent(StateCodeHolder(GatewayResultCode.LOGIN_TIME_OUT))
                    }
                }
            } else {
                val parts = getManager().getStoragePath().split(",")
                postEvent(DeviceOnlineStatus(parts[0], parts[1], parts[2], parts[3]))
            }
            val deviceCmd = SetConfigCommand.createSetConfig(
                connectCommand.gateway,
                connectCommand.gateway.gatewayMacAddress
            )
            getManager().commandSink.sendQueue.add(deviceCmd)
        } else if (packet is RelayFrame) {
            postEvent(FlagHolder(false))
        } else if (packet is AuthFrame) {
            val authCommand = packet

            if (GlobalState.recordingEnabled) {
                when (authCommand.subtype) {
                    4 -> {
                        GlobalState.recordsBackup.add(
                            SessionInfo(
                                authCommand.sessionKey,
                                authCommand.sessionId
                            )
                        )
                        val listSize = GlobalState.recordsBackup.size
                        val recordSize = GlobalState.records.size
                        postEvent(IndexHolder2(listSize + recordSize))
                    }
                    5 -> {
                        GlobalState.recordsBackup.add(
                            SessionInfo(
                                authCommand.sessionKey,
                                authCommand.sessionId
                            )
                        )
                        val listSize2 = GlobalState.recordsBackup.size
                        val recordSize2 = GlobalState.records.size
                        postEvent(IndexHolder2(listSize2 + recordSize2))
                    }
                }
            }
            // Index counts down only while positive, so it never goes below zero here, and
            // the device state read's timeout event fires once, on reaching zero.
            if (GlobalState.index > 0) {
                GlobalState.index--
                if (GlobalState.index == 0) postEvent(QueueDrainedEvent())
            }
            if (GlobalState.paused) {
                GlobalState.paused = false
                postEvent(PauseClearedEvent())
            }
        } else if (packet is DeviceInfoCommand) {
            if (GlobalState.recordingEnabled) {
                GlobalState.recordsBackup.add(
                    SessionInfo(
                        EmptyBuffers.BUFFER_2,
                        0.toByte()
                    )
                )
                val totalIndex = GlobalState.recordsBackup.size + GlobalState.records.size
                postEvent(VersionRecord(true, totalIndex, 3))
            }
        } else if (packet is SetGroupMembersCommand) {
            if (GlobalState.recordingEnabled) {
                GlobalState.recordsBackup.add(
                    SessionInfo(
                        EmptyBuffers.BUFFER_2,
                        0.toByte()
                    )
                )
                val totalIndex =
                    GlobalState.recordsBackup.size + GlobalState.records.size
                postEvent(VersionRecord(true, totalIndex, 4))
            }
        } else if (packet is SwitchFrame) {
            postEvent(SwitchResultEvent())
        } else if (packet is ControlFrame) {
            postEvent(ControlResultEvent())
        } else if (packet is TimerFrame) {
            val timerResponse = packet
            if (timerResponse.recurring) {
                timerResponse.recurring = false
                postEvent(RecurringResetEvent())
            } else {
                postEvent(ScheduleResultEvent())
            }
        } else if (packet is ScheduleFrame) {
            postEvent(ScheduleResultEvent())
        } else if (packet is TokenRequest) {
            postEvent(DataTimeoutEvent(GatewayResultCode.GET_ACCOUNT_DEVICE_DATA_TIME_OUT))
        } else if (packet is QueryStateCommand) {
            val command = packet
            if (command.gateway.isAdmin) {
                getManager().enqueueCommand(
                    command.gateway,
                    InitCommand.buildInitCommand(command.gateway),
                    false
                )
            }

            postEvent(AreaRequestEvent())
            postEvent(DataTimeoutEvent(GatewayResultCode.GET_AREA_DATA_TIME_OUT))
            getDatabase().updateAreaUpdate(command.gateway.gatewayInfoIndex, 0)
        } else if (packet is GetBasicInfoCommand) {
            val basicCommand = packet
            getManager().enqueueCommand(
                basicCommand.gateway,
                GetStatusCommand.createGetStatus(basicCommand.gateway),
                false
            )

            postEvent(TimerRequestEvent())
            postEvent(DataTimeoutEvent(GatewayResultCode.GET_TIMER_DATA_TIME_OUT))
        } else if (packet is GetStatusCommand) {
            val cmd = packet
            getManager().enqueueCommand(
                cmd.gateway,
                QueryStateCommand.createQueryState(cmd.gateway),
                false
            )

            postEvent(SceneRequestEvent())
            postEvent(DataTimeoutEvent(GatewayResultCode.GET_SCENE_DATA_TIME_OUT))

            cmd.gateway.sceneUpdate
            getDatabase().updateSceneUpdate(cmd.gateway.gatewayInfoIndex, 0)
        } else if (packet is MaskedQuery) {
            val maskedQuery = packet
            getManager().enqueueCommand(
                maskedQuery.gateway,
                GetStatusCommand.createGetStatus(maskedQuery.gateway),
                false
            )

            postEvent(TimerRequestEvent())
            postEvent(DataTimeoutEvent(GatewayResultCode.GET_TIMER_DATA_TIME_OUT))
        } else if (packet is LoginRequest) {
            val login = packet
            getManager().enqueueCommand(
                login.gateway,
                QueryStateCommand.createQueryState(login.gateway),
                false
            )

            postEvent(SceneRequestEvent())
            postEvent(DataTimeoutEvent(GatewayResultCode.GET_SCENE_DATA_TIME_OUT))

            login.gateway.sceneUpdate
            getDatabase().updateSceneUpdate(login.gateway.gatewayInfoIndex, 0)
        } else if (packet is SetOnOffCommand) {
            val setCommand = packet

            if (setCommand.gateway.isAdmin) {
                getManager().enqueueCommand(
                    setCommand.gateway,
                    InitCommand.buildInitCommand(setCommand.gateway), false
                )
            }

            postEvent(AreaRequestEvent())
            postEvent(DataTimeoutEvent(GatewayResultCode.GET_AREA_DATA_TIME_OUT))
            getDatabase().updateAreaUpdate(setCommand.gateway.gatewayInfoIndex, 0)
        } else if (packet is QueryDeviceInfo) {
            // Ignored.
        } else if (packet is SendDataCommand) {
            val sendDataCommand = packet
            postEvent(GatewayMacHolder(sendDataCommand.gateway.gatewayMacAddress))
        } else if (packet is GatewayStatusCommand) {
            val statusCommand = packet
            val innerPacket = statusCommand.payload2
            if (innerPacket != null) dispatchPacket(innerPacket)
        } else if (packet is GatewayAuthCommand) {
            postEvent(CloudResultEvent())
        } else if (packet is GatewayPingCommand) {
            postEvent(CloudDeleteTimeoutEvent(GatewayResultCode.DELETE_GATEWAY_CLOUD_DATA_TIME_OUT))
        } else if (packet is GatewayQueryCommand) {
            publishSensorEnergyStats()
            postEvent(RemoteStateEvent(GatewayResultCode.GET_ALL_DEVICE_YEAR_ELE_TIME_OUT))
        } else if (packet is GatewayTransferCommand) {
            publishDaliEnergyStats()
            postEvent(RemoteStateEvent(GatewayResultCode.GET_ALL_DEVICE_MONTH_ELE_TIME_OUT))
        } else if (packet is GatewayCloseCommand) {
            GlobalState.queueSize--

            if (GlobalState.queueSize <= 0) postEvent(QueueDrainedEvent())
        } else if (packet is SetTimerCommand) {
            postEvent(TimerSetEvent())
        } else if (packet is TypedCommand) {
            val timerResponse = packet
            if (timerResponse.commandType == TypedCommand.CommandKind.DALI_SETTING_PARAMS) {
                // extraParam equal to 0xFC posts variant 1, and any other value posts variant 2.
                if (timerResponse.extraParam != 0xFC.toByte()) {
                    postEvent(
                        DaliParamsEvent(
                            0xFF.toByte(),
                            0,
                            2
                        )
                    )
                } else {
                    postEvent(DaliParamsEvent(0xFF.toByte(), 0, 1))
                }
            }
        } else if (packet is SettingCommand) {
            // a bind the gateway never answered: a six-scene key's scene (select byte [53] = 1), or devices
            if (packet.data[53].toInt() == 1) {
                postEvent(SixTouchPanelSetSceneOverTimeEvent())
            } else {
                postEvent(TouchPanelSetDeviceFailEvent())
            }
        } else if (packet is SetOrderCommand) {
            postEvent(SequenceNumber(255))
        }
    }

    fun applyRadioSettings(gateway: Gateway, panIdPacket: PanIdPacket) {
        val channel = panIdPacket.channel
        val panId = ByteUtils.toShortBigEndian(panIdPacket.getPanId())

        if (ConfigRegistry.channel == channel.toInt() && ConfigRegistry.panId == panId && ConfigRegistry.isRunning) {
            postEvent(ReplaceStepHolder(GatewayReplaceStep.GATEWAY_REPLACE_START))

            val manager = getManager()
            val deviceInfo = ConfigRegistry.defaultInfo

            val devices: List<DeviceInfo?> =
                ConfigRegistry.deviceList
            var sent = false
            if (devices.isNotEmpty() && ConfigRegistry.deviceList.size > 0) {
                for (dev in devices) {
                    // A null entry in deviceList throws here, after earlier entries have already
                    // been queued.
                    val cmd = DeviceInfoCommand.createWithParams(
                        deviceInfo,
                        dev!!.devInGatewayIndex,
                        dev.deviceAddress,
                        dev.endpoint,
                        dev.deviceName,
                        dev.profileID,
                        dev.deviceID,
                        dev.factoryID,
                        dev.firmwareID,
                        dev.deviceVersion,
                        dev.deviceMacAddress
                    )
                    GatewayManager.getInstance().enqueueCommand(deviceInfo, cmd, false)
                }
                sent = true
            }

            // No devices to restore: the backup step finishes right away.
            if (!sent) {

                manager.postEvent(
                    ReplaceStepHolder(
                        GatewayReplaceStep.GATEWAY_REPLACE_DEVICE_BACKUP_FINISH
                    )
                )
                manager.replaceGroupBackup(deviceInfo)
            }
        }
        if (channel != 0.toByte() && gateway.gatewayChannel != channel.toInt()) {
            val enOcean = gateway.enOceanVersion
            gateway.enOceanVersion = byteArrayOf(
                enOcean[0],
                enOcean[1],
                channel,
                enOcean[3]
            )

            getDatabase().updateEnOceanVersion(gateway)
        }

        if (panId != 0 && gateway.gatewayPanID != panId) {
            // Bytes 0 and 1 take the raw PAN ID and byte 3 is kept. If both channel and PAN ID
            // changed, updateEnOceanVersion runs twice.
            gateway.enOceanVersion = byteArrayOf(
                panIdPacket.getPanId()[0], panIdPacket.getPanId()[1], gateway.gatewayChannel.toByte(),
                gateway.enOceanVersion[3]
            )
            getDatabase().updateEnOceanVersion(gateway)
        }

        postEvent(GatewayRef(gateway, channel.toInt(), panId))
    }


    /**
     * 网关数据包分发器
     *
     * 处理从网关接收到的所有数据包，根据数据包类型分发到对应的处理方法。
     */

    val mDatabaseHelper by lazy { getDatabase() }

    /**
     * These maps keep multi-frame state between calls. fileData holds the pending sub-account
     * queue per MAC hex, and accountInfoDraft the account list being built per gateway.
     * accountDeviceHashMap holds device pages per gateway and account.
     */
    val fileData = HashMap<String, LinkedList<Byte>>()
    val tempData = HashMap<String, LinkedList<Byte>>()
    val tempHashMap = HashMap<String, LinkedList<Byte>>()
    val authData = HashMap<String, ByteArray>()
    val accountDeviceHashMap = HashMap<String, List<SessionInfo>>()
    val accountInfoDraft = HashMap<String, List<AccountInfo>>()

    /**
     * 分发收到的数据包
     * @param gateway 网关对象
     * @param frame 数据包
     * @param endpoint 网关地址
     */
    @Throws(IOException::class)
    fun dispatchPacket(gateway: Gateway, frame: Frame, endpoint: Endpoint) {
        // For a remote gateway, a RecordSet is a search result. Any other frame from a host other
        // than the stored gateway IP is not processed, and a set-config is queued instead. Frames
        // of type 0x15 skip the host check.
        if (gateway.isRemote) {
            val ip = endpoint.host
            if (frame is RecordSet) {
                addSearchedGateway(frame, endpoint)
                return
            } else if (endpoint.ipBytes[0] != 0x15.toByte()&& ip != gateway.ip){
                val b = SetConfigCommand.createSetConfig(gateway, gateway.gatewayMacAddress)
                manager.commandSink.sendQueue.add(b)
                return
            }
        }

        if (frame is QuadHeaderPacket) {
            val packet = frame
            val macToVerify = gateway.gatewayMacAddress!!
            val macReceived = packet.macAddress
            if (macToVerify.contentEquals(macReceived)) {
                val account = AccountInfo().apply {
                    accountName = gateway.gatewayAccount
                    gatewayInfoIndex = gateway.gatewayInfoIndex
                    accountInGatewayIndex = packet.accountIndex
                }
                if (!mDatabaseHelper.hasAccount(gateway.gatewayInfoIndex, account.accountInGatewayIndex)) {
                    logValue(account.accountName)
                    mDatabaseHelper.insertAccount(account)
                }
                mDatabaseHelper.findAccount(gateway.gatewayInfoIndex, account.accountInGatewayIndex)?.let {
                    it.accountInfoIndex
                    gateway.account = it
                }
                logValue(gateway.gatewayName)
                gateway.isRemote
                val accountIndex = gateway.account.accountInfoIndex
                manager.shelfManager.markRead(gateway, true)
                if (!GlobalState.active) {
                    GlobalState.sequence--
                    GlobalState.batchSize++
                    if (GlobalState.sequence <= 0) {
                        if (GlobalState.batchSize > 0) {
                            postEvent(StateCodeHolder(GatewayResultCode.LOGIN_SUCCESS))
                            GlobalState.batchSize = 0
                        } else {
                            postEvent(StateCodeHolder(GatewayResultCode.LOGIN_TIME_OUT))
                        }
                    }
                } else {
                    val t = manager.getStoragePath().split(",")
                    postEvent(DeviceOnlineStatus(t[0], t[1], t[2], t[3]))
                }
            } else {
                postEvent(StateCodeHolder(GatewayResultCode.LOGIN_TIME_OUT))
                manager.shelfManager.deleteBook(gateway)
                manager.shelfManager.removeBookShelf(gateway)
            }
        }else if (frame is Filler) {
            if (sumUnsigned(gateway.gatewayAccount) > 0 && sumUnsigned(gateway.gatewayPassword) > 0){
                if (manager.lanEnabled) {
                    val b = ConnectCommand.createConnect(gateway, DeviceFormatters.initNonceValue())
                    manager.enqueueCommand(gateway, b, false)
                }
            }
        } else if (frame is Placeholder) {
            val event = LocalAck(gateway)
            postEvent(event)
        } else if (frame is Mode) {
            val gatewayMac: String = bytesToHexString(gateway.gatewayMacAddress)
            val state = frame.code
            val event: ModeEvent = ModeEvent(gatewayMac, state)
            postEvent(event)
        } else if (frame is TwoBytePacket) {
            if (frame.second == 0x01.toByte()) {
                if (frame.first > 1){
                    val account = mDatabaseHelper.findAccount(gateway.gatewayInfoIndex, frame.first)
                    if (account != null) {
                        mDatabaseHelper.deleteAreas(account.gatewayInfoIndex, account.accountInfoIndex)
                        mDatabaseHelper.deleteScenes(account.gatewayInfoIndex, account.accountInfoIndex)
                        mDatabaseHelper.deleteSchedules(account.gatewayInfoIndex, account.accountInfoIndex)
                        // The areas, scenes, schedules and device links of the account already at
                        // this index are deleted first; then the account row at this index goes.
                        mDatabaseHelper.deleteAccountDevices(account)
                    }
                    mDatabaseHelper.deleteAccount(gateway.gatewayInfoIndex, frame.first)
                    postEvent(ToggleFlag(true))
                    postEvent(AccountsRefreshEvent())
                }
            } else {
                postEvent(ToggleFlag(false))
            }
        }  else if (frame is SingleByteAckPacket) {
            var event2: StateCodeHolder?
            val stateCode = frame.ackCode
            --GlobalState.sequence
            if (GlobalState.sequence <= 0) {
                if (stateCode == 0xFE.toByte()) {
                    event2 = StateCodeHolder(GatewayResultCode.LOGIN_PASSWORD_ERROR)
                    postEvent(event2)
                } else if (stateCode == 0xFF.toByte()) {
                    event2 = StateCodeHolder(GatewayResultCode.LOGIN_ACCOUNT_NOT_EXIST)
                    postEvent(event2)
                }
                if (GlobalState.batchSize > 0) {
                    GlobalState.batchSize = 0
                    event2 = StateCodeHolder(GatewayResultCode.LOGIN_SUCCESS)
                    postEvent(event2)
                } else {
                    event2 = StateCodeHolder(GatewayResultCode.LOGIN_TIME_OUT)
                    postEvent(event2)
                }
            }

            val code = frame.ackCode
            if (code == 0xFE.toByte() || code == 0xFF.toByte()) {
                manager.shelfManager.removeBookShelf(gateway)
            }
        } else if (frame is MajorMinor) {
            if (frame.minor == 0x01.toByte()){
                val password: ByteArray? = GlobalState.fileCache[frame.major.toString()]
                if (password != null){
                    gateway.saveAccountAndPassword(frame.major.toString(), password)
                }
                postEvent(ToggleFlagB(true))
            } else {
                postEvent(ToggleFlagB(false))
            }
        } else if (frame is Counter) {
            mDatabaseHelper.updatePermissionFlag(gateway.gatewayInfoIndex, frame.major, frame.minor)
            postEvent(AccountsRefreshEvent())
        } else if (frame is EntryList) {
            val packetType = frame.getKind()
            if (isBit7Set(frame.kind)) {
                frame.getKind()
                if (frame.getKind() < 2) {
                    val v: Byte = 2
                    val b = GatewayQuery.buildGatewayQuery(gateway, v)
                    manager.enqueueCommand(gateway, b, false)
                }
            }
            val list = ArrayList<AccountInfo>()
            val hexString = bytesToHexString(intToBytesBigEndian(gateway.gatewayInfoIndex))
            var origin = accountInfoDraft[hexString]
            if (frame.getKind() > 1){
                if (origin != null && origin.isNotEmpty()) {
                    list.addAll(origin)
                }
            } else {
                accountInfoDraft.remove(hexString)
            }
            for (data in frame.items) {
                val account = AccountInfo().apply {
                    accountInGatewayIndex = data.type
                    accountName = data.key
                    accountPassword = data.data
                    permissionFlag = data.flag
                    gatewayInfoIndex = gateway.gatewayInfoIndex
                }
                list.add(account)
            }
            accountInfoDraft[hexString] = list
            if (frame.getKind() == 0x02.toByte()){
                val e = accountInfoDraft[hexString]
                //云端没有的本地就不存在这个账号
                if (!gateway.isNeedReloadAllAccount){
                    // origin is the draft as it stood before this frame's items were added. A
                    // local account above index 1 that is not in it is deleted.
                    // This is skipped while isNeedReloadAllAccount is set.
                    val aList = mDatabaseHelper.getAccounts(gateway.gatewayInfoIndex)
                    for (account2 in aList) {
                        var found = false
                        origin?.let { o ->
                            for (account in o) {
                                if (account.accountInGatewayIndex == account2.accountInGatewayIndex) {
                                    account2.accountInGatewayIndex
                                    found = true
                                }
                            }
                        }
                        if (!found) {
                            if (account2.accountInGatewayIndex > 1){
                                account2.accountInGatewayIndex
                                mDatabaseHelper.deleteAccount(gateway.gatewayInfoIndex, account2.accountInGatewayIndex)
                            }
                        }
                    }
                }
                if (e != null){
                    for (account in e) {
                        // Index 0 is skipped. An account already stored is updated, and a new
                        // one is inserted. Both have their password saved under the index
                        // text.
                        if (account.accountInGatewayIndex == 0x00.toByte()) continue
                        if (mDatabaseHelper.containsAccount(account)) {
                            logValue(account.accountName)
                            mDatabaseHelper.updateAccount(account)
                        } else {
                            logValue(account.accountName)
                            mDatabaseHelper.insertAccount(account)
                        }
                        gateway.saveAccountAndPassword(account.accountInGatewayIndex.toString(), account.accountPassword)
                    }
                    if (manager.lanEnabled) {
                        val b = GetNetworkInfoCommand.createGetNetworkInfo(gateway)
                        manager.enqueueCommand(gateway, b, false)
                    }
                }
                gateway.isNeedReloadAllAccount = false
                postEvent(AccountsRefreshEvent())
            }
        } else if (frame is Signature) {
            val payload = frame.signature

            val accounts = LinkedList<Byte>()
            val macBytes = gateway.gatewayMacAddress
            val macHex = bytesToHexString(macBytes)
            bytesToHexString(payload)
            var isAdd = false
            var accountNum :Byte= 1

            // 每个置位对应下一个子账号序号，第一个字节的第 0 位不计入
            for ((bi, byte) in payload.withIndex()){
                for ((i, bit) in (0..7).withIndex()) {
                    if (bi == 0 && bit == 0)
                        continue
                    val isSet = isBitSet(byte, bit)
                    if (isSet){
                        accountNum = accountNum.plus(1).toByte()
                        if (accountNum != 1.toByte() && accountNum <= 11) {
                            accounts.add(accountNum.toByte())
                            isAdd = true
                        }
                    }
                }
            }
            if (isAdd){
                fileData[macHex] = accounts
                val sb = accounts.pop()
                val mac = gateway.gatewayAccount
                val psw = gateway.gatewayPassword
                val b = TokenRequest.createToken(gateway, mac, psw, sb, 0x01.toByte())
                manager.enqueueCommand(gateway, b, false)
            } else {
                logValue(gateway.gatewayName)
                if (!manager.indexByName.containsValue(1)) {
                    logValue(gateway.gatewayName)
                    val event = UnusedMarkerC()
                    postEvent(event)
                    manager.lanEnabled = false
                } else {
                    manager.indexByName[macHex] = 2
                    if (!manager.indexByName.containsValue(1)) {
                        logValue(gateway.gatewayName)
                        val event = UnusedMarkerC()
                        postEvent(event)
                        manager.lanEnabled = false
                    }
                }
            }
        } else if (frame is Version) {
            mDatabaseHelper.updatePermissionFlag(gateway.gatewayInfoIndex, frame.level, frame.minor)
            val event = AccountsRefreshEvent()
            postEvent(event)
        } else if (frame is ItemListPacket) {
            if (ConfigRegistry.isRunning){
                if (ConfigRegistry.remaining > 0)
                    ConfigRegistry.remaining--
                if (ConfigRegistry.remaining == 0){
                    postEvent(ReplaceStepHolder(GatewayReplaceStep.GATEWAY_REPLACE_ACCOUNT_BACKUP_FINISH))
                    manager.replaceSceneBackup(ConfigRegistry.defaultInfo)
                }
            } else {
                if (!gateway.isAdmin) {
                    for (tem in frame.items) {
                        val hexMac = bytesToHexString(tem.data)
                        val key: String = hexMac + tem.mode.toInt() + gateway.gatewayInfoIndex
                        addressEndpoints[key] = tem
                        val address = tem.data
                        val endpointId = tem.mode
                        val builder = ViewHelpers.newPacketWith(1.toByte())
                        ViewHelpers.appendAuth(gateway, builder, 24.toByte())
                        // 长度 = 地址长度 + 1 字节端点，高位在前
                        val length = address.size + 1
                        ViewHelpers.appendOrderWithTail(builder, byteArrayOf((length shr 8 and 0xff).toByte(), (length and 0xff).toByte()), gateway, address)
                        val data = ViewHelpers.addByteAndGet(endpointId, builder.buffer, builder)
                        val b = RawDataCommand(data, gateway.ip, gateway.localPort, gateway)
                        manager.enqueueCommand(gateway, b, false)
                    }
                }
                val second = toUnsigned(frame.resultCode)
                logValue(gateway.gatewayName)
                frame.getType()
                if (isBit7Set(frame.flagByte)){
                    if (frame.getPageCount() > frame.getType()){
                        val sb = frame.getType() + 1
                        val togetherNum = sb.toByte()
                        val mac = gateway.gatewayAccount
                        val psw = gateway.gatewayPassword
                        val b = TokenRequest.createToken(gateway, mac, psw, frame.kind, togetherNum)
                        manager.enqueueCommand(gateway, b, false) }
                }

                var origin: List<SessionInfo>?
                val devices = ArrayList<SessionInfo>()
                val accountHex =
                    bytesToHexString(intToBytesBigEndian(gateway.gatewayInfoIndex)) + toHexByte(frame.kind)
                origin = accountDeviceHashMap[accountHex]
                if (frame.getType() > 1){
                    // 每页 70 条，前面的页未收齐时不合并
                    if (frame.getType() == 0x02.toByte() || frame.getType() == 0x03.toByte()){
                        if (origin != null && origin.size != 70 * (frame.getType() - 1)) {
                            if (origin.size < 70 * (frame.getType() - 1) && isBit7Set(frame.flagByte)) {
                                //少收到数据补发
                                val togetherNum: Int = frame.getType().toInt()
                                val togetherNumB = (togetherNum - 1).toByte()
                                val mac = gateway.gatewayAccount
                                val psw = gateway.gatewayPassword
                                val b = TokenRequest.createToken(gateway, mac, psw, frame.kind, togetherNumB)
                                manager.enqueueCommand(gateway,b,false)
                            }
                            return
                        }
                    }
                    if (origin != null && origin.isNotEmpty()) {
                        devices.addAll(origin)
                    }
                } else {
                    accountDeviceHashMap.remove(accountHex)
                }
                for (tem in frame.items){
                    devices.add(SessionInfo(tem.data, tem.mode))
                }
                accountDeviceHashMap[accountHex] = devices
                if (frame.getType() < frame.getPageCount()) {
                    return
                }
                val previous = accountDeviceHashMap[accountHex]?: return
                if (frame.getType() > 1 && previous.size <= 70) return

                logValue(gateway.gatewayName)
                val account2 = mDatabaseHelper.findAccount(gateway.gatewayInfoIndex, frame.kind)
                if (account2 == null) {
                    val account = AccountInfo().apply {
                        accountInGatewayIndex = frame.kind
                        gatewayInfoIndex = gateway.gatewayInfoIndex
                    }

                    mDatabaseHelper.insertAccount(account)
                    account.accountInGatewayIndex
                }
                // Read again after a possible insert, so the account carries the database index
                // saveAccountDevice needs.
                val account = mDatabaseHelper.findAccount(gateway.gatewayInfoIndex, frame.kind)
                if (account != null) {
                    mDatabaseHelper.deleteAccountDevices(account)
                    if (previous.isNotEmpty()) {
                        for (data in previous){
                            val device = mDatabaseHelper.findDeviceByAddress(gateway.gatewayInfoIndex, data.data, data.mode)
                            if (device != null){
                                logValue(account.accountName)
                                logValue(device.deviceName)
                                mDatabaseHelper.saveAccountDevice(gateway.gatewayInfoIndex,
                                    account.accountInfoIndex,
                                    device.deviceInfoIndex,
                                    0,
                                    0,
                                    EmptyBuffers.BUFFER_2)
                            } else {
                                bytesToHexString(data.data)
                            }
                        }
                        val name = account.accountNameString
                        if (name.isEmpty()) {
                            val accountIndex = account.accountInGatewayIndex
                            if (gateway.isAdmin) {
                                val v: Byte = 0x01
                                val b = GatewayQuery.buildGatewayQuery(gateway, v)
                                manager.enqueueCommand(gateway, b, false)
                            }
                        }
                    }
                    if (manager.lanEnabled) {
                        if (gateway.isAdmin) {
                            if (manager.indexByName.containsValue(1)) {
                                val s = bytesToHexString(gateway.gatewayMacAddress)
                                val state = manager.indexByName[s]
                                if (state != null && state == 1) {
                                    if (fileData.containsKey(s)) {
                                        val data = fileData[s]
                                        if (data != null){
                                            if (data.size > 0) {
                                                val accountNum = data.pop()
                                                val accountDataTip = logValue(gateway.gatewayName) + " \u8bf7\u6c42\u4e0b\u4e00\u4e2a\u5b50\u8d26\u53f7\u7684\u8bbe\u5907\u6570\u636e \u5b50\u8d26\u53f7\u5e8f\u53f7\u4e3a\uff1a" + accountNum
                                                val mac = gateway.gatewayAccount
                                                val psw = gateway.gatewayPassword
                                                val b = TokenRequest.createToken(gateway, mac, psw, accountNum,0x01)
                                                manager.enqueueCommand(gateway,b,false)

                                            } else{
                                                logValue(gateway.gatewayName)
                                                manager.indexByName[s] = 2
                                                if (!manager.indexByName.containsValue(1)) {
                                                    val event = UnusedMarkerC()
                                                    postEvent(event)
                                                    manager.lanEnabled = false
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            val s = bytesToHexString(gateway.gatewayMacAddress)
                            manager.indexByName[s] = 1
                            logValue(gateway.gatewayName)
                            account.accountNameString
                            val b = GetNetworkInfoCommand.createGetNetworkInfo(gateway)
                            manager.enqueueCommand(gateway, b, false)
                        }
                    }
                    val event = AccountsRefreshEvent()
                    postEvent(event)
                }
                return
            }
        } else if (frame is Payload) {
            val account = frame
            // the rename's answer: [account index][new name, 24]
            mDatabaseHelper.updateAccountName(gateway.gatewayInfoIndex, account.kind, account.data3)
            postEvent(AccountsRefreshEvent())
        }  else if (frame is Revision){
            gateway.canReportDataToCloud = frame.statusCode.toInt()
            manager.shelfManager.markRead(gateway, false)
            val event = GatewayWrapper(gateway)
            postEvent(event)
        } else if (frame is RecordSet) {
            addSearchedGateway(frame, endpoint)
        }  else if (frame is Block) {
            handleGatewayIpConfig(gateway, frame)
        } else if (frame is Tag) {
            val packet = frame
            if (packet.tag == 0x00.toByte()) {
                val event = ResetEvent(gateway)
                postEvent(event)
            }
        } else if (frame is Level) {
            handleGatewayResult(frame)
        } else if (frame is Code) {
            val i = frame.code.toInt() and 0xff
            val event = SequenceNumber(i)
            postEvent(event)
        } else if (frame is PayloadPacket) {
            handleTimerEdit(gateway, frame)
        } else if (frame is LengthPrefixedPacket) {
            handleDeleteRequest(gateway, frame)
        } else if (frame is ExtendedPacket) {
            applyGroupUpdate(gateway, frame)
        } else if (frame is RecordListPacket) {
            handleSceneListPacket(gateway, frame)
        } else if (frame is PayloadPacketC) {
            handleScheduleDelete(gateway, frame)
        } else if (frame is ClusterPacket) {
            handleReport(gateway, frame)
        } else if (frame is FrameHeader) {
            handleTimerDelete(gateway, frame)
        } else if (frame is RecordListPacketC) {
            handleScheduleUpdate(gateway, frame)
        } else if (frame is DeviceStatus) {
            handleSceneBindCheck(gateway, frame)
        } else if (frame is PrefixedBodyPacket) {
            handleScheduleUpdate(gateway, frame)
        } else if (frame is SectionedPacket) {
            applyDeviceUpdate(gateway, frame)
        } else if (frame is PayloadPacketB) {
            handleSceneDelete(gateway, frame)
        } else if (frame is RecordListPacketB) {
            handleSceneChange(gateway, frame)
        } else if (frame is PairBytePacketD) {
            handleSceneBind(gateway, frame)
        } else if (frame is SplitBodyPacket) {
            handleSceneUpdate(gateway, frame)
        } else if (frame is LongItemListPacket) {
            syncAreaDevices(gateway, frame)
        } else if (frame is Container) {
            handleGroupUpdate(gateway, frame)
        } else if (frame is Segment) {
            handleAreaUpdate(gateway, frame)
        } else if (frame is PairBytePacket) {
            handleStatusCommand(gateway, frame)
        } else if (frame is ControlBytesPacket) {
            applyBindUpdate(gateway, frame)
        } else if (frame is PairBytePacketC) {
            handleDevInGatewayIndex(gateway, frame)
        } else if (frame is AddressPairPacket) {
            handleUnbindRequest(gateway, frame)
        } else if (frame is ItemList) {
            handleDomainList(gateway, frame)
        } else if (frame is StatusBytePacket) {
            handleBluetoothVersion(gateway, frame)
        } else if (frame is AddressedPacket) {
            handleDeviceIndex(gateway, frame)
        } else if (frame is RangePair) {
            handleFileChunkRequest(gateway, frame)
        } else if (frame is ErrorCodePacket) {
            postNotification(frame)
        } else if (frame is Timestamp) {
            handleFileStartRequest(gateway, frame)
        } else if (frame is MultiFieldPacket) {
            applyBinding(gateway, frame)
        } else if (frame is ResultCodePacket) {
            postSensorValue(frame)
        } else if (frame is FirstByteAckPacket) {
            val reply = frame
        } else if (frame is TripleFieldPacket) {
            handleCommandByte(frame)
        } else if (frame is Chunk) {
            handleDeviceUpdate(gateway, frame)
        } else if (frame is DualBytePacket) {
            handleStatusRequest(gateway, frame)
        } else if (frame is AddressedDataPacket) {
            updateDeviceList(gateway, frame)
        } else if (frame is DeviceSequencePacket) {
            handleDeviceAddressQuery(gateway, frame)
        } else if (frame is ClusterDataPacket) {
            handleDeviceRealtimeReport(gateway, frame)
        } else if (frame is PlainPacket) {
            val reply = frame
        } else if (frame is DailyStatsPacket) {
            handleDeviceInfoReport(gateway, frame)
        } else if (frame is EnergySummaryPacket) {
            sendBindingCommand(gateway, frame)
        } else if (frame is EnergyReportPacket) {
            handleDeviceCommand(gateway, frame)
        } else if (frame is ChannelDataPacket) {
            handleDeviceDataReport(gateway, frame)
        } else if (frame is StatusPacket) {
            sendDeviceInfoRequest(gateway, frame)
        } else if (frame is MicrowaveParamsPacket) {
            postMicrowaveParams(gateway, frame)
        } else if (frame is DeviceInfoPacket2) {
            handleDeviceStatus(frame)
        } else if (frame is ParameterPacket) {
            handleSwitchStatus(frame)
        } else if (frame is DeviceExtendedPacket) {
            handleFirmwareBlockRead(gateway, frame)
        } else if (frame is DeviceVersionPacket) {
            handleVersionCompare(gateway, frame)
        } else if (frame is DeviceTypePacket) {
            handleFirmwareStatus(gateway, frame)
        } else if (frame is DeviceInfoPacket) {
            handleFirmwareVersionCheck(gateway, frame)
        } else if (frame is DeviceStatusPacket) {
            handleFirmwareStart(gateway, frame)
        } else if (frame is DeviceStartPacket) {
            handleFirmwareChunk(gateway, frame)
        } else if (frame is ModePacket) {
            sendMultiBinding(gateway, frame)
        } else if (frame is PanIdPacket) {
            applyRadioSettings(gateway, frame)
        } else if (frame is SettingsPacket) {
            handleDeviceExtendedInfo(gateway, frame)
        } else if (frame is MeterFramePacket) {
            storeFirmwareChunk(gateway, frame)
        } else if (frame is InnerPacketWrapper) {
            // 解出内层数据包后重新分发
            val inner = decode(frame.innerPacket)
            if (inner != null) {
                dispatchPacket(gateway, inner, endpoint)
            }
        } else if (frame is DeviceStatePacket) {
            handleDeviceStateBatch(gateway, frame)
        } else if (frame is TokenInfo) {
            handleDeviceReport(gateway, frame)
        } else if (frame is app.packet.meter.StatusBytePacket) {
            handleLoginResponse(gateway, frame)
        } else if (frame is ReservedHeaderPacket) {
            val reply = frame
        } else if (frame is ByteHeaderPacket) {
            val reply = frame
        } else if (frame is MeterFrameShortPacket) {
            handleUpdateResponse(gateway, frame)
        } else if (frame is EnergyRecordPacketLong) {
            handleDeviceStateChange(frame)
        } else if (frame is EnergyPairPacket140) {
            handleEnergyStatistics(frame)
        } else if (frame is RawPacket) {
            handleDeleteResult(frame)
        } else if (frame is EnergyPairPacket335) {
            handleEnergyReport(frame)
        } else if (frame is EnergyRecordPacketShort) {
            handleDeviceEventInfo(frame)
        }
    }

    val byteQueueMap = HashMap<String, LinkedList<Byte>>()
    val byteArrayMap = HashMap<String, ByteArray>()

    /**
     * 处理设备信息响应。
     */
    fun handleDeviceStatus(packet: DeviceInfoPacket2) {
        val stateCode = packet.stateCode
        val deviceIndex = FormatHelper.toShortBigEndian(packet.payload)
        GlobalState.index--
        var newState = false
        if (packet.stateCode == 1.toByte()) {
            newState = true
        }
        val mode: Int = packet.modeCode.toInt() and 0xFF
        val level: Int = packet.levelCode.toInt() and 0xFF
        val value: Int = FormatHelper.toShortBigEndian(packet.payload)
        val levelSetting = LevelSetting(newState, mode, level, value)
        postEvent(levelSetting)
    }

    fun handleDeleteResult(packet: RawPacket) {
        val data: ByteArray = packet.getRawData()
        val filterTD: MutableList<Byte> = ArrayList<Byte>()
        for (test in data) {
            if (test.toInt() == 1) {
                filterTD.add(test)
            }
        }
        if (filterTD.size == packet.getRawData().size) {
            val td = StateCodeHolderP(GatewayResultCode.DELETE_GATEWAY_CLOUD_DATA_OK)
            postEvent(td)
        } else {
            val td = StateCodeHolderP(GatewayResultCode.DELETE_GATEWAY_CLOUD_DATA_FAIL)
            postEvent(td)
        }
    }

    fun sendDeviceInfoRequest(gateway: Gateway, packet: StatusPacket) {
        val soot: ByteArray = packet.deviceAddress
        val bathtub: Byte = packet.statusCode
        val ddd: Int = gateway.getGatewayInfoIndex()
        val ff: Int = packet.modeCode.toInt() and 0xFF
        val info = DeviceAddressInfo(soot, bathtub, ddd, ff)
        postEvent(info)
    }

    /**
     * A motion sensor's parameters, the answer to its 0x2B query (DeviceControllerImpl.setMode): params [0] error
     * [1] on/off [2..12] the parameters as its 0x2A frame sets them from [51] (setColourAll / sendMicrowaveConfig):
     * background, response brightness, its keep time / 10, wait brightness, its keep time / 10, four bytes laid out
     * as setColourAll lays them out for this device, fade time, detect mode; [13..14] the light it measures now.
     */
    fun postMicrowaveParams(gateway: Gateway, packet: MicrowaveParamsPacket) {
        val p = packet.params
        val event = MicrowaveDeviceParamsEvent(packet.deviceAddress, packet.endpoint, gateway.getGatewayInfoIndex())
        event.hasError = p[0].toInt() and 0xFF
        event.isActive = p[1]
        event.minBrightness = p[2].toInt() and 0xFF
        event.maxBrightness = p[3].toInt() and 0xFF
        event.maxBrightnessKeepTime = p[4].toInt() and 0xFF
        event.midBrightness = p[5].toInt() and 0xFF
        event.midBrightnessKeepTime = p[6].toInt() and 0xFF
        event.fadeTime = p[11].toInt() and 0xFF
        event.currentAdValue = FormatHelper.toShortBigEndian(p.copyOfRange(13, 15))
        val device = getDatabase().findDeviceByAddress(gateway.getGatewayInfoIndex(), packet.deviceAddress, packet.endpoint)
        if (device != null && (device.isSingleMicrowave && device.version >= 20 || device.isSingleMicrowaveNew && device.version >= 34)) {
            event.responseCountWaitTime = p[7].toInt() and 0xFF
            event.responseCount = FormatHelper.toShortBigEndian(p.copyOfRange(8, 10))
            event.detectMode = p[12].toInt() and 0xFF
        } else {
            event.adValue = FormatHelper.toShortBigEndian(p.copyOfRange(9, 11))
        }
        postEvent(event)
    }

    fun handleLoginResponse(gateway: Gateway, packet: app.packet.meter.StatusBytePacket) {
        val remoteByte: Byte = packet.statusByte
        val findInfo: Byte = packet.fixedFlag
        if (remoteByte != findInfo) return
        getGatewayManager().shelfManager.deleteBook(gateway)
        getGatewayManager().shelfManager.removeBookShelf(gateway)
        if (!GlobalState.active) {
            val abc = StateCodeHolder(GatewayResultCode.LOGIN_REMOTE_OFFLINE)
            postEvent(abc)
            GlobalState.sequence--
            if (GlobalState.sequence <= 0) {
                if (GlobalState.batchSize > 0) {
                    GlobalState.batchSize = 0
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
        val port1: Boolean = packet.valueHigh == 1.toByte()
        val port2: Boolean = packet.valueLow == 1.toByte()
        val pp = BoolPair(port1, port2)
        postEvent(pp)
    }

    fun handleDeviceStateChange(energy: EnergyRecordPacketLong) {
        val daliTotal = energy.energyTotal.daliTotal
        val overallTotal = energy.energyTotal.overallTotal
        val periodStart = energy.energyTotal.periodStart
        val periodEnd = energy.energyTotal.periodEnd
        val periodCount = energy.energyTotal.periodCount
        GlobalState.segmentList.add(energy)
        publishDaliEnergyStats()
    }

    fun handleDeviceCommand(gateway: Gateway, packet: EnergyReportPacket) {
        FormatHelper.toHexString(packet.deviceAddress)
        val switch1: DeviceInfo? = getDatabase().findDeviceByAddress(gateway.getGatewayInfoIndex(), packet.deviceAddress, packet.statusCode)
        var switch2: DeviceInfo? = getDatabase().findDeviceByAddress(gateway.getGatewayInfoIndex(), packet.activeTime, packet.levelCode)
        // 类型码 -6、-5 按 -1 查询
        var fourInOne: DeviceInfo? = getDatabase().findDeviceByAddress(gateway.getGatewayInfoIndex(), packet.runTime, if (packet.typeCode == (-6).toByte() || packet.typeCode == (-5).toByte()) (-1).toByte() else packet.typeCode)
        var ca: DeviceInfo? = getDatabase().findDeviceByAddress(gateway.getGatewayInfoIndex(), packet.powerData, packet.checksum)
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
            if (devinfo.isGroup() && (devinfo.getDeviceType() == 6 || devinfo.getDeviceType() == 7)) {
                deviceName = devinfo.getDeviceAddress()
                exfw = devinfo.getEndpoint()
            }
            var keyId: Byte = getDatabase().getBindInGatewayIndex(gateway.getGatewayInfoIndex(), switch1.getDeviceInfoIndex(), 0)
            // A stored key of 0 means no key yet. A new one is taken from
            // getFreeBindInGatewayIndex and recorded, so later calls for the same device reuse it.
            if (keyId == 0.toByte()) {
                keyId = getDatabase().getFreeBindInGatewayIndex(gateway.getGatewayInfoIndex())
                getDatabase().updateBindData(switch1.getDeviceInfoIndex(), gateway.getGatewayInfoIndex(), keyId, 0, 0, 0, 0, 0, false)
            }
            when (switch1.getDeviceType()) {
                3 -> {
                    FormatHelper.toHexString(switch1.getDeviceAddress())
                    FormatHelper.toHexString(fourInOne.getDeviceAddress())
                    FormatHelper.toHexString(switch2.getDeviceAddress())
                    // For type 3, the binds of a device that already has this switch as its
                    // fourth bound device are removed before the command is queued.
                    val asdfg = getDatabase().findBindOwnerOfFourthDevice(switch1.getDeviceInfoIndex(), switch1.getGatewayInfoIndex())
                    if (asdfg != null) {
                        getDatabase().deleteBindsOfDevice(asdfg.getDeviceInfoIndex())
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
        val sensorTotal = energy.energyTotal.sensorTotal
        val overallTotal = energy.energyTotal.overallTotal
        val periodStart = energy.energyTotal.periodStart
        val periodEnd = energy.energyTotal.periodEnd
        val periodCount = energy.energyTotal.periodCount
        GlobalState.packetList.add(energy)
        publishSensorEnergyStats()
    }

    fun handleDeviceDataReport(gateway: Gateway, packet: ChannelDataPacket) {
        val info = ExtendedDeviceInfo()
        info.sequence = gateway.getGatewayInfoIndex()
        info.flags = packet.statusCode
        info.payload = packet.deviceAddress
        info.deviceType = packet.modeCode
        info.firmwareVersion = FormatHelper.toShortBigEndian(packet.channelOne)
        info.hardwareVersion = FormatHelper.toShortBigEndian(packet.channelTwo)
        info.productId = FormatHelper.toShortBigEndian(packet.channelEight)
        info.mac = packet.channelSeven
        info.ipAddress = packet.channelThree
        info.netmask = packet.channelFour
        info.gatewayAddress = packet.channelSix
        info.dnsAddress = packet.channelFive
        info.channelCount = FormatHelper.toShortBigEndian(packet.channelTwo)
        info.sceneCount = FormatHelper.toShortBigEndian(packet.channelOne)
        info.timerCount = FormatHelper.toShortBigEndian(packet.channelSeven)
        if (packet.statusCode == 35.toByte()) {
            val srr: ByteArray = packet.channelOne
            // 高字节大于 79 表示负值
            val gg: Boolean = (srr[0].toInt() and 0xFF) > 79
            var temperature: Float = (((srr[0].toInt() shl 8) and 0xFF00) or (srr[1].toInt() and 0xFF)).toFloat()
            if (gg) {
                temperature = 65535 - temperature
            }
            temperature = temperature / 100
            var ds: String = FormatHelper.formatTwoDecimals(temperature)
            ds = ds.substring(0, ds.indexOf(".") + 2)
            if (ds.contentEquals("0.0")) {
                ds = "0"
            } else if (gg) {
                ds = "-$ds"
            }
            info.deviceName = ds
            info.groupCount = FormatHelper.toShortBigEndian(packet.channelTwo) / 100
        }
        postEvent(info)
    }

    fun handleEnergyReport(report: EnergyPairPacket335) {
        val daliTotal = report.energyTotal.daliTotal
        val overallTotal = report.energyTotal.overallTotal
        val periodStart = report.energyTotal.periodStart
        val periodEnd = report.energyTotal.periodEnd
        val periodCount = report.energyTotal.periodCount
        val formattedList = ArrayList<IndexedValue>()
        for (ii in report.energyList) {
            ii.value = ii.value / 10.0f
        }
        var count = 0
        for (ii in report.energyBeforeList) {
            formattedList.add(IndexedValue(count + 1, ii.toInt().toFloat() / 10.0f))
            count++
        }
        val roomEnergyData = EnergyUsageRecord(formattedList, report.energyList, report.energyTotal.overallTotal / 10.0f, report.energyTotal.daliTotal / 10.0f)
        postEvent(roomEnergyData)
    }

    fun handleDeviceExtendedInfo(gateway: Gateway, packet: SettingsPacket) {
        val state = DeviceConfigInfo()
        state.sequence = gateway.getGatewayInfoIndex()
        state.payload = packet.deviceAddress
        state.flags = packet.status
        state.hasMode = packet.mode != 0.toByte()
        state.hasDayCode = packet.dayCode != 0.toByte()
        state.level = packet.level
        val ff: Int = packet.minuteCode.toInt() and 0xFF
        state.minuteValue = ff
        val week: Int = packet.weekCode.toInt() and 0xFF
        state.weekValue = week
        val hour: Int = packet.hourCode.toInt() and 0xFF
        state.hourValue = hour
        val second: Int = packet.secondCode.toInt() and 0xFF
        state.secondValue = second
        val data: Int = packet.alarmCode.toInt() and 0xFF
        state.alarmValue = data
        val userPwdi: Int = FormatHelper.toShortBigEndian(packet.dataBlock)
        state.dataValue = userPwdi
        postEvent(state)
    }

    fun handleDeviceStateBatch(gateway: Gateway, packet: DeviceStatePacket) {
        GlobalState.deviceStateList.add(packet)
        val remaining = GlobalState.queueSize - 1
        if (remaining == 0) {
            val seen: MutableSet<String> = HashSet()
            val expanded = ArrayList<DeviceStateInfo>()
            for (pkt in GlobalState.deviceStateList) {
                for (base in pkt.deviceStateInfoList) {
                    if (seen.add(base.deviceId)) {
                        // 名称解析：调用数据库识别设备名
                        val entry = getDatabase().findDeviceByMac(gateway.getGatewayInfoIndex(), base.deviceMac, base.endpoint)
                        if (entry != null) {
                            base.deviceName = FormatHelper.bytesToString(entry.getDeviceName())
                            base.deviceImage = entry.getDisplayImage()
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
        info.gatewayIndex = gateway.getGatewayInfoIndex()
        info.payload = packet.deviceAddress
        info.status = packet.status
        info.mode = packet.mode
        info.day = packet.dayCode.toInt() and 0xFF
        info.minute = packet.minuteCode.toInt() and 0xFF
        info.level = packet.level.toInt() and 0xFF
        info.hour = packet.hourCode.toInt() and 0xFF
        info.second = packet.secondCode.toInt() and 0xFF
        info.currentValue = FormatHelper.toShortBigEndian(packet.currentData)
        info.powerValue = FormatHelper.toShortBigEndian(packet.powerData)
        info.alarmValue = packet.alarmCode.toInt() and 0xFF
        info.voltageValue = FormatHelper.toShortBigEndian(packet.voltageData)
        info.errorValue = packet.errorCode.toInt() and 0xFF
        info.warnValue = packet.warnCode
        if (packet.timeData[0].toInt() and 0x80 == 0x80) {
            info.timeFlag = 1
        } else {
            info.timeFlag = 0
        }
        postEvent(info)
    }

    fun handleEnergyStatistics(report: EnergyPairPacket140) {
        val sensorTotal = report.energyTotal.sensorTotal
        val overallTotal = report.energyTotal.overallTotal
        val periodStart = report.energyTotal.periodStart
        val periodEnd = report.energyTotal.periodEnd
        val periodCount = report.energyTotal.periodCount
        val formattedList = ArrayList<IndexedValue>()
        for (ii in report.energyList) {
            ii.value = ii.value / 10.0f
        }
        var count = 0
        for (ii in report.energyBeforeList) {
            formattedList.add(IndexedValue(count + 1, ii.toInt().toFloat() / 10.0f))
            count++
        }
        val roomEnergyData = EnergyUsageRecord(formattedList, report.energyList, report.energyTotal.overallTotal / 10.0f, report.energyTotal.sensorTotal / 10.0f)
        postEvent(roomEnergyData)
    }

    fun handleDeviceRealtimeReport(gateway: Gateway, packet: ClusterDataPacket) {
        if (!GlobalState.updating) return
        val device = DeviceSettings2()
        device.sequence = gateway.getGatewayInfoIndex()
        device.payload = packet.deviceAddress
        device.flags = packet.clusterCount
        if (packet.hasYearData) {
            device.priority = packet.yearFlag
            val totalSeconds: Int = FormatHelper.toIntBigEndian(packet.timestamp)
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
        if (packet.hasAttributeData) {
            device.enabled = true
            device.mode = packet.subtype
            device.level = packet.subtypeExtra
            device.status = packet.attributeData[0]
            device.modeFlag = packet.subtype
            device.stateFlag = packet.subtypeExtra
            device.timeout = normalizeCommand(packet.subtypeExtra)
            device.interval = normalizeCommand(packet.attributeData[0])
            device.count = normalizeCommand(packet.attributeData[1])
            device.type = packet.subtype
            device.channel = packet.attributeData[6]
            device.power = packet.attributeData[7]
            device.data = packet.attributeData
        }
        if (packet.hasElectricityData) {
            device.online = true
            val current: Float = FormatHelper.toShortBigEndian(packet.todayCurrent).toFloat()
            val readReference: Int = FormatHelper.toShortBigEndian(FormatHelper.reverse2(packet.attributeData.copyOfRange(2, 4)))
            val endReference: Float = readReference.toFloat() / 10
            val endBatch: Float = FormatHelper.toShortBigEndian(packet.todayPower).toFloat() / 10
            var str = FormatHelper.formatThreeDecimals(current / 1000)
            device.firmwareVersion = str
            device.serialNumber = endReference.roundToInt().toString()
            str = FormatHelper.ONE_DECIMAL.format(endBatch.toDouble())
            device.hardwareVersion = str
            device.speed = packet.electricityFlag
        }
        postEvent(device)
    }



    
    /**
     * 处理固件分块数据
     */
    internal fun storeFirmwareChunk(gateway: Gateway, frame: MeterFramePacket) {
        val buffer: File?
        val totalSize: Int
        if (!GlobalState.config.gatewayMacAddress.contentEquals(frame.macAddress)) {
            return
        }
        var type = 0
        if (frame.header.contentEquals(StatusCodes.STATUS_OK_CODE)) {
            buffer = GlobalState.imageFile
            totalSize = GlobalState.zone
            type = 1
        } else if (frame.header.contentEquals(StatusCodes.STATUS_FAIL_CODE)) {
            buffer = GlobalState.configFile
            totalSize = GlobalState.blockCount
            type = 2
        } else if (GlobalState.firmwareInfo.factoryID.contentEquals(frame.header) && GlobalState.firmwareInfo.firmwareID.contentEquals(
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
            val outputStream = FileOutputStream(buffer, true)
            outputStream.write(frame.payload)
            outputStream.flush()
            outputStream.close()
        }
        
        val receivedSize = toIntBigEndian(frame.totalEnergy)
        val nextTotalEnergy = receivedSize + frame.payload.size
        if (nextTotalEnergy >= totalSize) {
            if (type == 1) {
                val sequence = toHexString(frame.sequence)
                manager.enqueueCommand(
                    gateway, BooleanCommand.buildBooleanCommand(
                        gateway, true, frame.meterId, frame.timestamp,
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
            var nextBlockSize = totalSize - nextTotalEnergy
            if (nextBlockSize > 1024) {
                nextBlockSize = 1024
                manager.enqueueCommand(
                    gateway, GatewayConfigCommand.createConfig(
                        gateway, frame.header, frame.sequence, frame.flag,
                        frame.meterId, frame.timestamp, intToBytesBigEndian(nextTotalEnergy),
                        shortToBytesBigEndian(nextBlockSize)
                    ), false
                )
            } else {
                manager.enqueueCommand(
                    gateway, GatewayConfigCommand.createConfig(
                        gateway, frame.header, frame.sequence, frame.flag,
                        frame.meterId, frame.timestamp, intToBytesBigEndian(nextTotalEnergy),
                        shortToBytesBigEndian(nextBlockSize)
                    ), false
                )
            }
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
        val masterDevice =
            database.findDeviceByAddress(gateway.gatewayInfoIndex, frame.deviceAddress, frame.statusCode)
        val deviceInfo3 = database.findDeviceByAddress(
            gateway.gatewayInfoIndex, frame.activeTime, frame.levelCode
        ) ?: emptyDevice
        val deviceInfo4 = database.findDeviceByAddress(gateway.gatewayInfoIndex, frame.runTime, frame.typeCode)
            ?: emptyDevice
        val deviceInfo5 =
            database.findDeviceByAddress(gateway.gatewayInfoIndex, frame.powerData, frame.checksum) ?: emptyDevice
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
                database.getBindInGatewayIndex(gateway.gatewayInfoIndex, masterDevice.deviceInfoIndex, 0)
            // A zero means this device has no stored bind number. A free one of the gateway is
            // used instead and saved, so later calls read it directly.
            if (groupBitMasks == 0.toByte()) {
                // 如果没有组信息，从网关添加
                groupBitMasks = database.getFreeBindInGatewayIndex(gateway.gatewayInfoIndex)
                database.updateBindData(
                    masterDevice.deviceInfoIndex, gateway.gatewayInfoIndex, groupBitMasks,
                    0, 0, 0, 0, 0, false
                )
            }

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
            GlobalState.version--
            val version = toIntBigEndian(frame.meterId)
            var type = 0
            
            if (frame.header.contentEquals(STATUS_OK_CODE)) {
                type = 1
            } else if (!frame.header.contentEquals(STATUS_FAIL_CODE)) {
                return
            }
            
            // 遍历在线网关
            val onlineGateways = manager.listLocalGateways()
            for (g in onlineGateways) {
                if (!g.gatewayMacAddress!!.contentEquals(frame.macAddress)) {
                    continue // 跳过不同的网关
                }
                
                if (type != 0) {
                    val stm32Ver = toIntBigEndian(g.stm32Version)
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
            val totalEnergy = toIntBigEndian(frame.timestamp)
            
            if (frame.header.contentEquals(STATUS_OK_CODE)) {
                if (version > toIntBigEndian(gateway.stm32Version)) {
                    GlobalState.zone = totalEnergy
                    GlobalState.imageFile = FirmwareFileHelper.createFirmwareFile(
                        frame.header, frame.sequence, version,
                        frame.flag, totalEnergy, manager.context
                    )
                    if (GlobalState.imageFile!!.length() == totalEnergy.toLong()) {
                        manager.enqueueCommand(
                            gateway, BooleanCommand.buildBooleanCommand(
                                gateway, true, frame.meterId, frame.totalEnergy,
                                intToBytesBigEndian(totalEnergy), frame.header, frame.sequence
                            ), false
                        )
                    } else {
                        sendDeviceInfo(gateway, frame)
                    }
                } else {
                    postEvent(Stm32UpToDate())
                }
            } else if (frame.header.contentEquals(STATUS_FAIL_CODE)) {
                if (version > toIntBigEndian(gateway.cc2538Version)) {
                    GlobalState.blockCount = totalEnergy
                    GlobalState.factoryId = frame.meterId
                    toHexString(frame.sequence)
                    GlobalState.configFile = FirmwareFileHelper.createFirmwareFile(
                        frame.header, frame.sequence, version,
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
                if (deviceInfo.deviceInfoIndex <= 0) {
                    return
                }
                if (deviceInfo.factoryID.contentEquals(frame.header) && 
                    deviceInfo.firmwareID.contentEquals(frame.sequence)) {
                    if (version > toIntBigEndian(GlobalState.firmwareInfo.deviceVersion)) {
                        GlobalState.groupCount = totalEnergy
                        GlobalState.firmwareId = frame.meterId
                        GlobalState.tempFile = FirmwareFileHelper.createFirmwareFile(
                            frame.header, frame.sequence, version,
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
        val multi = database.findDeviceByAddress(gateway.gatewayInfoIndex, frame.deviceAddress, frame.statusCode)
        
        // Handle potential 0xFA or 0xFB values in levelCode
        val targetAddress = frame.activeTime
        val levelCode = frame.levelCode
        val actualLevel = when(levelCode) {
            0xFA.toByte(), 0xFB.toByte() -> (-1).toByte()
            else -> levelCode
        }
        val target1 = database.findDeviceByAddress(gateway.gatewayInfoIndex, targetAddress, actualLevel) ?: DeviceInfo()
        val target2 = database.findDeviceByAddress(gateway.gatewayInfoIndex, frame.runTime, frame.flagCode) ?: DeviceInfo()
        val target3 = database.findDeviceByAddress(gateway.gatewayInfoIndex, frame.powerData, frame.checksum) ?: DeviceInfo()
        val target4 = database.findDeviceByAddress(gateway.gatewayInfoIndex, frame.energyData, frame.endCode) ?: DeviceInfo()
        
        if (multi != null) {
            var bitMasks = database.getBindInGatewayIndex(gateway.gatewayInfoIndex, multi.deviceInfoIndex, 0)
            if (bitMasks == 0.toByte()) {
                bitMasks = database.getFreeBindInGatewayIndex(gateway.gatewayInfoIndex)
                database.updateBindData(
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
        val deviceList = database.getDevicesByMac(gateway.gatewayInfoIndex, frame.payload)
        
        for (device in deviceList) {
            // The stored address is rewritten only when it differs. The event is still posted for
            // every matching device, with a flag that tells whether the address changed.
            val sameAddress = frame.deviceAddress.contentEquals(device.deviceAddress)
            if (!sameAddress) {
                database.updateDeviceAddress(device.deviceInfoIndex, frame.deviceAddress)
            }
            postEvent(DeviceAddressRecord2(device, frame.deviceAddress, !sameAddress))
        }
    }

    /**
     * 发布传感器值
     */
    internal fun postSensorValue(sensor: ResultCodePacket) {
        val value = sensor.resultCode.toInt() and 0xFF
        postEvent(SequenceNumber(180 + value))
    }

    @Throws(IOException::class)
    fun onPacketReceived(recPacket: Endpoint) {
        val packet = decode(recPacket.ipBytes)
        if (packet != null) {
            var gateway: Gateway? = null
            when {
                packet is RecordSet -> {
                    TaskScheduler.getInstance().delegate.unregister(packet)
                    addSearchedGateway(packet, recPacket)
                    return
                }
                packet is SecureFrame -> {
                    toHexString(packet.macAddress)
                    gateway = manager.findBookByName(
                        toHexString(
                            packet.macAddress
                        )
                    )
                }
                packet is StatusFrame -> {
                    gateway = manager.findBookByName(
                        toHexString(packet.macAddress)
                    )
                }
                else -> {
                }
            }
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
        // When second is 1, events are posted only if deleteArea removes one row. Any other value
        // of second posts ToggleFlag(false).
        if (frame.second == 1.toByte()) {
            val checkResult = database.deleteArea(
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

    // Decodes raw bytes into a packet: the frame type at offset 0 and a code byte (offset 8, or
    // offset 47 for type 0x15) select the packet class, and the packet is returned only when it
    // verifies and is not disabled.

    fun decode(data: ByteArray): Frame? {
        if (data.size < 12) return null
        val typeByte = data[0].toInt()
        val codeByte8 = data[8].toInt() and 0xFF

        return when (typeByte) {
            0x06 -> {
                when (codeByte8) {
                    0x71 -> {
                        val pkt = ErrorCodePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x82 -> {
                        val pkt = ResultCodePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x86 -> {
                        val pkt = Command86Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x89 -> {
                        val pkt = Command89Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x90 -> {
                        val pkt = Code(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x91 -> {
                        val pkt = TokenInfo(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x92 -> {
                        val pkt = Block(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x99 -> {
                        val pkt = TripleFieldPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xA0 -> {
                        val pkt = StatusBytePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xA1 -> {
                        val pkt = AddressedPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xA2 -> {
                        val pkt = CommandA2Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xD0 -> {
                        val pkt = RangePair(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xD1 -> {
                        val pkt = Level(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xD2 -> {
                        val pkt = Timestamp(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xE3 -> {
                        val pkt = Mode(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x10 -> if (data.size < 39) {
                        val pkt = PayloadPacketC(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    } else if (data.size < 40) {
                        val pkt = FrameHeader(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    } else {
                        val pkt = RecordListPacketC(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x12 -> {
                        val pkt = DeviceStatus(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x13 -> {
                        val pkt = PrefixedBodyPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x14 -> {
                        val pkt = SectionedPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x21 -> {
                        val pkt = Container(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x17 -> {
                        val pkt = Command17Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x19 -> if (data.size < 39) {
                        val pkt = PayloadPacketB(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    } else {
                        val pkt = RecordListPacketB(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x16 -> {
                        val pkt = LengthPrefixedPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x1A -> if (data.size < 39) {
                        val pkt = PayloadPacketB(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    } else {
                        val pkt = RecordListPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x27 -> {
                        val pkt = PairBytePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x28 -> {
                        val pkt = ControlBytesPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x2C -> {
                        val pkt = PairBytePacketC(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x2D -> {
                        val pkt = ExtendedPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x2E -> {
                        val pkt = AddressPairPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x1C -> {
                        val pkt = PairBytePacketD(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x1D -> {
                        val pkt = SplitBodyPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x1F -> if (data.size < 39) {
                        val pkt = PayloadPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    } else {
                        val pkt = LongItemListPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x30 -> if (data.size == 38) {
                        val pkt = Payload(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    } else {
                        val pkt = ItemListPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x32 -> {
                        val pkt = MajorMinor(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x33 -> {
                        val pkt = TwoBytePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x35 -> {
                        val pkt = Signature(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x22 -> {
                        val pkt = Segment(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x25 -> {
                        val pkt = Command25Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x2A -> {
                        val pkt = Command2APacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x76 -> {
                        val pkt = ItemList(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x36 -> {
                        val pkt = Counter(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xFF -> {
                        val pkt = CommandFFPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x34 -> {
                        val pkt = FirstByteAckPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x50 -> {
                        val pkt = Command50Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x53 -> {
                        val pkt = Tag(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x52 -> {
                        val pkt = Filler(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x54 -> {
                        val pkt = Command54Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x55 -> {
                        val pkt = Command55Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x7A -> {
                        val pkt = Version(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    else -> null
                }
            }
            0x08 -> {
                when (codeByte8) {
                    0x01, 0x16, 0xC0, 0xC2, 0xC4, 0xC6, 0xD2, 0xD4, 0xD6 -> {
                        val pkt = PlainPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x02 -> {
                        val pkt = ClusterPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x08 -> {
                        val pkt = AddressedDataPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x18 -> {
                        val pkt = ClusterDataPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x13 -> {
                        val pkt = ReservedHeaderPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x14 -> {
                        val pkt = ByteHeaderPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x15 -> {
                        val pkt = DeviceSequencePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xB1 -> {
                        val pkt = ShortHeaderPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xB2 -> {
                        val pkt = RangeHeaderPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x94 -> {
                        val pkt = DeviceCommand94Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xB3 -> {
                        val pkt = StatusPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xA4 -> {
                        val pkt = ChannelDataPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xAB -> {
                        val pkt = MicrowaveParamsPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xA5 -> {
                        val pkt = DeviceAddressPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xA3 -> {
                        val pkt = EnergyReportPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xA1 -> {
                        val pkt = DailyStatsPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x24 -> {
                        val pkt = DeviceCommand24Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled && pkt.status == 0xFF.toByte()
                        ) pkt else null
                    }
                    0xD5 -> {
                        val pkt = DeviceStartPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xA2 -> {
                        val pkt = EnergySummaryPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xC3 -> {
                        val pkt = DeviceVersionPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xC5 -> {
                        val pkt = DeviceTypePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xB5 -> {
                        val pkt = DeviceCommandB5Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xC1 -> {
                        val pkt = DeviceExtendedPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xD1 -> {
                        val pkt = DeviceInfoPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xD3 -> {
                        val pkt = DeviceStatusPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xB4 -> {
                        val pkt = DeviceInfoPacket2(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x2A -> {
                        val pkt = DeviceCommand2APacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled && pkt.statusCode == 0xFF.toByte()
                        ) pkt else null
                    }
                    else -> null
                }
            }
            0x15 -> {
                if (data.size < 48) return null
                when (data[47].toInt() and 0xFF) {
                    0x52 -> {
                        val pkt = MeterCode52Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0xA0 -> {
                        val pkt = app.packet.meter.StatusBytePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x58 -> {
                        val pkt = MeterCode58Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x54 -> {
                        val pkt = EnergyRecordPacketLong(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x21 -> {
                        val pkt = MeterCode21Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x31 -> {
                        val pkt = MeterCode31Packet(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x60 -> {
                        val pkt = DeviceStatePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x56 -> {
                        val pkt = EnergyPairPacket140(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x33 -> {
                        val pkt = MeterFramePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x50 -> {
                        val pkt = DeviceStatePacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    // returned without verification
                    0x62 -> RawPacket(data)
                    0x41 -> {
                        val pkt = HeaderPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    0x43 -> {
                        val pkt = HeaderSplitPacket(data)
                        if (pkt.verifyChecksum() && !pkt.disabled) pkt else null
                    }
                    else -> null
                }
            }
            else -> null
        }
    }


    // These handlers react to gateway packets by changing stored records and posting events.

    fun handleStatusCommand(gateway: Gateway, packet: PairBytePacket) {
        when (packet.second) {
            0x01.toByte() -> {
                getDatabase().deleteBind(packet.first, gateway.getGatewayInfoIndex())
                postEvent(ValueStoredEvent())
            }
        }
    }

    fun postEvent(event: Any) {
        EventBus.getDefault().postSticky(event)
    }

    fun handleDeleteRequest(gateway: Gateway, packet: LengthPrefixedPacket) {
        if (packet.status != 1.toByte()) {
            postEvent(EnabledHolder(false))
            postEvent(FlagHolder(false))
            return
        }

        // The entry is read before its row is deleted, so the removals below act on what was stored
        // at that position beforehand.
        val device = getDatabase().getDeviceByInGatewayIndex(gateway.getGatewayInfoIndex(), packet.getLength())
        getDatabase().deleteDeviceByInGatewayIndex(gateway.getGatewayInfoIndex(), packet.getLength())
        packet.getLength()
        // With no entry found, nothing more is removed and no event is posted.
        if (device == null) return

        // The rows tied to the device index are removed next, then its group memberships.
        getDatabase().deleteAreaDevicesOfDevice(device.getDeviceInfoIndex())
        getDatabase().deleteAccountDevicesOfDevice(device.getDeviceInfoIndex())
        getDatabase().deleteSceneDevicesOfDevice(device.getDeviceInfoIndex())
        getDatabase().deleteScheduleDevicesOfDevice(device.getDeviceInfoIndex())
        getDatabase().deleteBindsOfDevice(device.getDeviceInfoIndex())
        getDatabase().deleteGroupDevicesOfDevice(device)

        if (device.isGroup()) {
            getDatabase().deleteGroup(device)
            postEvent(EnabledHolder(true))
        } else {
            postEvent(FlagHolder(true))
        }

        postEvent(DeviceDeletedEvent())
        postEvent(DeviceListChangedEvent())
    }

    fun sendReadAttributesResponse(gateway: Gateway, packet: TokenInfo) {
        val payload = if (packet.status == 0x80.toByte() || packet.status == 0x22.toByte()) {
            byteArrayOf(0x02, 0x00, 0x07, 0x00, 0x08, 0x00, 0xFE.toByte(), 0x00)
        } else {
            byteArrayOf(0x02, 0x00, 0x07, 0x00, 0x08, 0x00)
        }

        val frame = AuthFrame.buildFrame(
            gateway,
            packet.serial,
            packet.status,
            byteArrayOf(0x00, 0x19),
            0x00.toByte(),
            0x00.toByte(),
            0x01.toByte(),
            0x00.toByte(),
            0x00.toByte(),
            byteArrayOf(payload.size.toByte()),
            payload
        )
        frame.setAddress(packet.serial)
        getManager().enqueueCommand(gateway, frame, false)
    }

    fun handleUnbindRequest(gateway: Gateway, packet: AddressPairPacket) {
        if (packet.status != 0x01.toByte()) return
        val device1 = getDatabase().findDeviceByAddress(gateway.getGatewayInfoIndex(), packet.addressB, packet.flag)
        val device2 = getDatabase().findDeviceByAddress(gateway.getGatewayInfoIndex(), packet.addressA, 0xFF.toByte())

        // device1's group rows are deleted only when both lookups find an entry.
        if (device1 != null && device2 != null) {
            getDatabase().deleteGroupDevicesOfDevice(device1)
        }
    }

    fun sendDeviceCommand(gateway: Gateway, deviceInfo: DeviceInfo, channel: Int, level: Int) {
        var controllerIndex = getDatabase().getBindInGatewayIndex(
            deviceInfo.gatewayInfoIndex,
            deviceInfo.deviceInfoIndex,
            channel
        )

        // No stored controller index for this channel yet: take a new one and record it
        if (controllerIndex == 0.toByte()) {
            controllerIndex = getDatabase().getFreeBindInGatewayIndex(deviceInfo.gatewayInfoIndex)
            getDatabase().updateBindData(
                deviceInfo.deviceInfoIndex,
                deviceInfo.gatewayInfoIndex,
                controllerIndex,
                channel,
                0, 0, 0, 0, true
            )
        }

        val frame = SettingCommand.buildSettingCommand(
            gateway,
            controllerIndex,
            0x02.toByte(),
            deviceInfo.deviceAddress,
            deviceInfo.endpoint,
            byteArrayOf(0x00, 0x00),
            channel,
            0x01.toByte(),
            byteArrayOf(0x00, level.toByte()),
            0x00.toByte(),
            byteArrayOf(0x00, 0x00),
            0x00.toByte(),
            byteArrayOf(0x00, 0x00),
            0x00.toByte()
        )
        getManager().enqueueCommand(gateway, frame, false)
    }
}
