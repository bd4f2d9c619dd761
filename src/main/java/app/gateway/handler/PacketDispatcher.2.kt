package app.gateway.handler

import app.bean.EmptyMarkerF
import app.bean.EmptyMarkerG
import app.bean.StateCodeHolderM
import app.bean.UnusedMarkerA1
import app.bean.UnusedMarkerE
import app.bean.UnusedMarkerF2
import app.bean.UnusedMarkerG
import app.bean.UnusedMarkerS1
import app.bean.VersionRecord
import app.dali.model.EmptyMarker
import app.device.status.GatewayReplaceStep
import app.gateway.AreaInfo
import app.gateway.DeviceInfo
import app.gateway.Gateway
import app.protocol.frame.ControlBytesPacket
import app.protocol.frame.ExtendedPacket
import app.protocol.frame.LongItemListPacket
import app.protocol.frame.MultiFieldPacket
import app.protocol.frame.SectionedPacket
import app.state.ConfigRegistry
import app.state.GlobalState
import app.util.ByteUtils
import app.util.EmptyBuffers
import dali.command.GetBasicInfoCommand
import dali.command.GetNetworkInfoCommand
import dali.command.InitCommand
import dali.command.SetOnOffCommand
import dali.command.SetPowerCommand
import dali.command.SetTimeCommand
import java.util.LinkedList
import l.a.b.frame.Items

// Shared caches and the handlers that sync area devices, bindings, device updates,
// bind updates and group updates for a gateway.
object PacketDispatcher {

    /**
     * Being lazy, the manager and the store are looked up on first use rather than when this
     * object is loaded.
     */
    private val managerLazy = lazy { GatewayManager.instance }

    private val databaseLazy = lazy { ReaderStore.holder }

    /**
     * 每个网关的“组号队列”(MAC -> 待处理的组号列表)
     * 用于依次请求组数据。
     */
    private val groupNumberQueues = HashMap<String, LinkedList<Byte>>()
    /**
     * 每个网关的“绑定号队列”(MAC -> 待处理的绑定号列表)
     * 用于依次请求绑定数据。
     */
    private val bindNumbersByMac = HashMap<String, LinkedList<Byte>>()
    /**
     * 按 Key 缓存的扩展信息列表
     */
    private var pendingEntriesByMac = HashMap<String, List<Items.ExtendedInfo>>()
    /**
     * 按 Key 缓存的字节队列
     */
    private val byteListCache = HashMap<String, LinkedList<Byte>>()
    /**
     * 区域临时队列(区域Key -> 设备列表)
     * 用于累积多页区域数据，收齐后再写入数据库。
     */
    private var areaDevicesByKey = HashMap<String, List<Items.SessionInfo>>()
    /**
     * 每个网关的“区域号队列”(MAC -> 待处理的区域号列表)
     * 用于循环请求“下一个区域”的数据。
     */
    private val areaNumMap = HashMap<String, LinkedList<Byte>>()
    /**
     * 非管理员网关的待关联设备缓存(设备地址+端点+网关索引 -> 条目)
     * 收到对应设备信息后移除并写入记录。
     */
    private val addressEndpoints = HashMap<String, Items.SessionInfo>()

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
        if (ConfigRegistry.active) {
            // 如果配置计数大于0，则递减配置计数
            if (ConfigRegistry.unitCount > 0) {
                // During a config replace, each area response only counts down unitCount and
                // nothing is stored. A response arriving when the count is already 0 posts the
                // finish event again.
                ConfigRegistry.unitCount = ConfigRegistry.unitCount - 1
            }
            // 如果配置计数等于0，则发送区域备份完成的事件和调用gatewayManager的replaceScheduleBackup方法
            if (ConfigRegistry.unitCount == 0) {
                postEvent(StateCodeHolderM(GatewayReplaceStep.GATEWAY_REPLACE_AREA_BACKUP_FINISH))
                getManager().replaceScheduleBackup(ConfigRegistry.deviceInfo)
            }
            return
        }
        // 创建AreaInfo对象，用于存储目标位置信息
        val areaInfo = AreaInfo()
        areaInfo.setAreaInGatewayIndex(packet.kind)
        areaInfo.setAreaName(packet.name)
        areaInfo.setGatewayInfoIndex(gateway.getGatewayInfoIndex())
        areaInfo.setAccountInfoIndex(gateway.getAccount().getAccountInfoIndex())
        // 检查目标位置是否存在，并进行相应的操作
        if (getDatabase().hasShelf(areaInfo)) {
            ByteUtils.bytesToString(areaInfo.getAreaName())
            getDatabase().deleteShelf(areaInfo)
        } else {
            ByteUtils.bytesToString(areaInfo.getAreaName())
            getDatabase().clearShelf(areaInfo)
        }
        // 获取保留目标账户的账户号和位置信息
        gateway.getGatewayInfoIndex()
        gateway.getAccount().getAccountInfoIndex()
        // If the area row cannot be read back, the packet is dropped before the next page is
        // requested, so paging stops here.
        val area = getDatabase().lookupShelf(packet.name, gateway.getGatewayInfoIndex(), gateway.getAccount().getAccountInfoIndex()) ?: return
        ByteUtils.toShortBigEndian(packet.code)
        packet.getType()
        // Bit 7 of flagByte marks that more pages follow, and the next page is requested before
        // this page is merged.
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
        val deviceList = ArrayList<Items.SessionInfo>()
        // The key joins the hex gateway index and the hex area name, so equal area names on
        // different gateways never share a cache entry.
        val areaKey = ByteUtils.toHexString(ByteUtils.intToBytes(gateway.getGatewayInfoIndex())) + ByteUtils.toHexString(area.getAreaName())
        val cachedList = areaDevicesByKey[areaKey]
        val type = packet.getType()
        // 没收齐之前不入库
        if (type > 1) {
            if (type in 2..3 && cachedList != null) {
                // Pages hold 70 devices, so page N is merged only once the cache holds exactly
                // (N-1)*70 entries. Page 3, for example, needs 140; otherwise the page is dropped.
                if (cachedList.size != (type - 1) * 70) {
                    // A short cache means the previous page was lost, so it is requested again,
                    // but only while bit 7 of flagByte says more pages follow.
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
            // Page 1 (or 0) starts the area afresh, discarding pages left from an earlier
            // unfinished pass.
            areaDevicesByKey.remove(areaKey)
        }
        // 添加本页的设备
        for (item in packet.items) {
            deviceList.add(Items.SessionInfo(item.data, item.mode))
        }
        areaDevicesByKey[areaKey] = deviceList
        // 收齐所有页之后做真正的入库
        if (packet.getType() >= packet.getPageCount()) {
            val finalDeviceList = areaDevicesByKey[areaKey] ?: return
            // 多页时数量不足则不入库
            if (type > 1 && finalDeviceList.size <= 70) return
            ByteUtils.bytesToString(area.getAreaName())
            getDatabase().countShelf(area)
            ByteUtils.bytesToString(area.getAreaName())
            finalDeviceList.size
            // Devices for which insertEntry yields null are skipped rather than linked to the
            // area.
            for (dev in finalDeviceList) {
                // 6. 检查设备表中是否存在此设备
                val deviceInfo =
                    getDatabase().insertEntry(gateway.getGatewayInfoIndex(), dev.data, dev.mode)
                // 设备在库中存在,建立该区域与设备的关联
                if (deviceInfo != null) {
                    ByteUtils.bytesToString(area.getAreaName())
                    ByteUtils.bytesToString(deviceInfo.getDeviceName())
                    getDatabase().writeAnnotation(
                        area,
                        deviceInfo, 0, 0, EmptyBuffers.BUFFER_2
                    )
                }
            }
            // 继续请求下一个区域，全部完成后进入下一步
            if (getManager().indexByName.containsValue(1)) {
                val gatewayMac = ByteUtils.toHexString(gateway.getGatewayMacAddress())
                if (getManager().indexByName[gatewayMac] != null && getManager().indexByName[gatewayMac] == 1) {
                    if (areaNumMap.containsKey(gatewayMac)) {
                        val areaList = areaNumMap[gatewayMac]
                        if (areaList != null) {
                            if (areaList.size > 0) {
                                // Each finished area pops the next area number and asks for its
                                // page 1, so areas are fetched one at a time.
                                val areaNumber = areaList.pop()
                                ByteUtils.bytesToString(gateway.getGatewayName())
                                getManager()
                                    .enqueueCommand(
                                        gateway,
                                        SetOnOffCommand.createSetOnOff(gateway, areaNumber, 1.toByte()),
                                        false
                                    )
                            } else {
                                // Admin gateways go on to the init step. Others are marked 2, and
                                // once no gateway remains at 1 the sync ends and lanEnabled is
                                // cleared.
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
        if (ConfigRegistry.active) {
            // 如果配置计数大于0，则减少配置计数
            if (ConfigRegistry.limit > 0) {
                // As with areas, each bind response during a replace only counts down limit, and
                // reaching 0 hands over to replaceAccountBackup.
                ConfigRegistry.limit = ConfigRegistry.limit - 1
            }
            // 如果配置计数为0，则发送事件并备份绑定
            if (ConfigRegistry.limit == 0) {
                postEvent(
                    StateCodeHolderM(
                        GatewayReplaceStep.GATEWAY_REPLACE_BIND_BACKUP_FINISH
                    )
                )
                getManager().replaceAccountBackup(ConfigRegistry.deviceInfo)
            }
            return
        }
        // The top bit of kind is masked off when stored, so 0x85 is stored as 5. loopValue is
        // widened as unsigned, so 0xFF stays 255. The final flag is true only for a non-zero
        // scene.
        val nodeByte = packet.kind
        ByteUtils.toHexString(packet.first)
        val emptyDeviceInfo = DeviceInfo()
        // 查找绑定源设备
        val deviceInfo = getDatabase().insertEntry(gateway.getGatewayInfoIndex(), packet.first, packet.firstFlag)
        val selectBit = packet.third
        val deviceInfo2: DeviceInfo?
        val deviceInfo3: DeviceInfo?
        val deviceInfo4: DeviceInfo?
        val deviceInfo5: DeviceInfo?
        var sceneId = 0
        var loopValue: Byte = 0
        // third selects the layout: 0 means four target devices, 1 means a scene in fourth with
        // its loop value in secondFlag, and any other value stores no targets.
        if (selectBit.toInt() == 0) {
            deviceInfo2 = getDatabase().insertEntry(gateway.getGatewayInfoIndex(), packet.second, packet.secondFlag)
            deviceInfo3 = getDatabase().insertEntry(gateway.getGatewayInfoIndex(), packet.fourth, packet.fourthFlag)
            deviceInfo4 = getDatabase().insertEntry(gateway.getGatewayInfoIndex(), packet.fifth, packet.fifthFlag)
            deviceInfo5 = getDatabase().insertEntry(gateway.getGatewayInfoIndex(), packet.sixth, packet.sixthFlag)
        } else if (selectBit.toInt() == 1) {
            deviceInfo2 = null
            deviceInfo3 = null
            deviceInfo4 = null
            deviceInfo5 = null
            sceneId = ByteUtils.toShortBigEndian(packet.fourth)
            loopValue = packet.secondFlag
            // A scene of 0 always gets a loop value of 0.
            if (sceneId == 0) {
                loopValue = 0
            }
        } else {
            deviceInfo2 = null
            deviceInfo3 = null
            deviceInfo4 = null
            deviceInfo5 = null
        }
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
            getDatabase().insertRecord(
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
            // For screen panels with loopValue 0, the event depends on whether the first target
            // resolved to a stored device (index above 0).
            if (deviceInfo.isSixSceneTouchPanelWithScreen && loopValue.toInt() == 0) {
                if (finalDeviceInfo!!.getDeviceInfoIndex() > 0) {
                    postEvent(EmptyMarkerF())
                } else {
                    postEvent(UnusedMarkerS1())
                }
            }
            if (deviceInfo.isTouchPanelType) {
                postEvent(UnusedMarkerF2())
            }
        }
        // 继续请求下一个绑定，全部完成后拉取基本信息
        if (getManager().indexByName.containsValue(1)) {
            val gatewayMac = ByteUtils.toHexString(gateway.getGatewayMacAddress())
            if (getManager().indexByName[gatewayMac] != null && getManager().indexByName[gatewayMac] == 1) {
                if (bindNumbersByMac.containsKey(gatewayMac)) {
                    val deviceList = bindNumbersByMac[gatewayMac]
                    if (deviceList != null) {
                        if (deviceList.size > 0) {
                            // This pops and requests the next bind number; an empty queue moves on
                            // to basic info.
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
        if (ConfigRegistry.active) {
            // During a replace, device responses count down frameCount, and reaching 0 starts the
            // group backup step.
            var deviceCount = ConfigRegistry.frameCount
            if (deviceCount > 0) {
                deviceCount--
                ConfigRegistry.frameCount = deviceCount
            }
            if (ConfigRegistry.frameCount == 0) {
                postEvent(
                    StateCodeHolderM(
                        GatewayReplaceStep.GATEWAY_REPLACE_DEVICE_BACKUP_FINISH
                    )
                )
                getManager().replaceGroupBackup(ConfigRegistry.deviceInfo)
            }
            return
        }
        // 解析设备短地址
        val slot = ByteUtils.toShortBigEndian(packet.sectionOne)
        // 如果地址为0或者无效，则不进行后续处理
        if (slot == 0xFFFF || slot == 0) return
        // 创建一个新的设备信息对象
        val deviceInfo = DeviceInfo()
        deviceInfo.setDevInGatewayIndex(packet.header3)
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
        // While flagG is set, each device update adds a placeholder record and reports the
        // combined size of both record lists.
        if (GlobalState.flagG) {
            GlobalState.records.add(Items.SessionInfo(EmptyBuffers.BUFFER_2, 0.toByte()))
            postEvent(VersionRecord(false, GlobalState.recordsBackup.size + GlobalState.records.size, 3))
        }
        // 尝试查找设备，如果找不到则保存设备，并设置设备上下文的设备信息索引
        var recordDeviceInfo: DeviceInfo? = deviceInfo
        // An existing row with a non-zero index is updated in place and keeps its stored
        // temperature. Otherwise the device is saved and read back to obtain its assigned index.
        val existingDeviceInfo = getDatabase().mergeEntry(deviceInfo)
        if (existingDeviceInfo != null && existingDeviceInfo.getDeviceInfoIndex() != 0) {
            ByteUtils.bytesToString(deviceInfo.getDeviceName())
            deviceInfo.getDevInGatewayIndex()
            deviceInfo.setDeviceInfoIndex(existingDeviceInfo.getDeviceInfoIndex())
            getDatabase()
                .writeEntryData(deviceInfo, deviceInfo.getDeviceInfoIndex(), existingDeviceInfo.getDeviceTempC())
        } else {
            ByteUtils.bytesToString(deviceInfo.getDeviceName())
            getDatabase().saveEntry(deviceInfo)
            recordDeviceInfo = getDatabase().mergeEntry(deviceInfo)
        }
        // 只在非管理员身份下进行处理
        if (!gateway.isAdmin() && recordDeviceInfo != null) {
            // Each pending address-endpoint key produces at most one record, since it is removed
            // on its first match.
            if (addressEndpoints.containsKey(recordDeviceInfo.getDeviceAddressEndpointGatewayInfoIndex())) {
                addressEndpoints.remove(recordDeviceInfo.getDeviceAddressEndpointGatewayInfoIndex())
                getDatabase()
                    .writeRecord(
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

        val bindUpdateValue = ByteUtils.toShortBigEndian(packet.header4)
        gateway.getBindUpdate()
        // Because the first test already requires the versions to match, the inner test reduces to
        // "version is non-zero". The reload is skipped only for an unchanged non-zero version or a
        // remote gateway. For example, stored 5 with received 5 skips the reload, while stored 0
        // with received 0 reloads.
        if (gateway.getBindUpdate() == bindUpdateValue && (gateway.getBindUpdate() != bindUpdateValue || gateway.getBindUpdate() != 0) || gateway.isRemote) {
            ByteUtils.bytesToString(gateway.getGatewayName())
            getManager().enqueueCommand(gateway, GetBasicInfoCommand.createGetBasicInfo(gateway), false)
        } else {
            // 2. 记录最新版本号（避免重复拉取）
            gateway.setBindUpdate(bindUpdateValue)
            // The new version is stored before the binds are fetched, so a repeated notice with
            // the same non-zero version skips the reload.
            getDatabase().swapRows(gateway.getGatewayInfoIndex(), bindUpdateValue)
            // 3. 清空本地旧绑定数据
            getDatabase().clearBucket(gateway.getGatewayInfoIndex())
            val bindNumbers = byteArrayOf(packet.controlA, packet.controlB, packet.controlC, packet.controlD, packet.controlE, packet.controlF, packet.controlG)
            var count = 1
            val bindNumberQueue = LinkedList<Byte>()
            var bindIsEmpty = false
            for (bindByte in bindNumbers) {
                // Seven bitmap bytes give bind numbers 1 to 56, least significant bit first. Bit i
                // of byte k maps to k*8+i+1, so byte 0 bit 0 is 1 and byte 1 bit 2 is 11.
                for (i in 0..7) {
                    if (ByteUtils.isBitSet(bindByte, i)) {
                        bindNumberQueue.add(count.toByte())
                        bindIsEmpty = true
                    }
                    count++
                }
            }
            // bindIsEmpty becomes true when at least one bit was set. Only admin gateways then
            // fetch binds one by one; others, and empty bitmaps, go straight to basic info.
            if(bindIsEmpty){
                if(gateway.isAdmin){
                    val gatewayMac = ByteUtils.toHexString(gateway.getGatewayMacAddress())
                    bindNumbersByMac[gatewayMac] = bindNumberQueue
                    // The queue is stored under the hex MAC before its first number is popped, so
                    // applyBinding continues from the second entry.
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
        val groupUpdateValue = ByteUtils.toShortBigEndian(packet.header5)
        gateway.getGroupUpdate()
        // Same rule as the bind check: the reload is skipped only when the group version is
        // unchanged and non-zero, or when the gateway is remote.
        if (gateway.getGroupUpdate() == groupUpdateValue && (gateway.getGroupUpdate() != groupUpdateValue || gateway.getGroupUpdate() != 0) || gateway.isRemote) {
            ByteUtils.bytesToString(gateway.getGatewayName())
            getManager().enqueueCommand(gateway, GetNetworkInfoCommand.createGetNetworkInfo(gateway), false)
        } else {
            // 2. 更新本地版本号
            getDatabase().updateCount(gateway.getGatewayInfoIndex(), groupUpdateValue)
            // 3. 清除旧组数据
            getDatabase().deleteRow(gateway.getGatewayInfoIndex())
            // Four bytes cover groups 1 to 32, and with the extension the four extra bytes raise
            // this to 64.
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
                // The group queue is likewise stored under the hex MAC, and its first number is
                // requested with page 1.
                getManager().enqueueCommand(gateway, SetTimeCommand.createSetTime(gateway, groupNumberQueue.pop(), 1), false)
            } else {
                // 8. 若组为空，则直接拉取网络配置
                ByteUtils.bytesToString(gateway.getGatewayName())
                getManager().enqueueCommand(gateway, GetNetworkInfoCommand.createGetNetworkInfo(gateway), false)
            }
        }
    }

}
