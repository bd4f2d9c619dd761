package app.gateway.handler

import app.bean.DeviceAddressChange
import app.bean.EnergyUsageRecord
import app.bean.GatewayIpInfo
import app.bean.StateCodeHolderM
import app.bean.StatusText
import app.bean.ToggleFlagP
import app.bean.VersionRecord
import app.device.model.IndexedValue
import app.device.status.GatewayReplaceStep
import app.gateway.DeviceInfo
import app.gateway.Gateway
import app.protocol.frame.Container
import app.protocol.frame.ItemList
import app.protocol.frame.Level
import app.protocol.frame.RangePair
import app.protocol.frame.TokenInfo
import app.protocol.frame.Timestamp
import app.state.ConfigRegistry
import app.state.GlobalState
import app.util.ByteUtils
import app.util.EmptyBuffers
import dali.command.DeviceInfoCommand
import dali.command.DeviceSettingsCommand
import dali.command.GetNetworkInfoCommand
import dali.command.SetTimeCommand
import net.galvevex.ExtendedInfo
import net.galvevex.SessionInfo
import java.io.File
import java.io.FileInputStream
import java.util.LinkedList

object PacketDispatcher {

    /**
     * These queues are keyed by gateway MAC hex and hold group numbers still to be fetched.
     */
    val groupNumberQueues = HashMap<String, LinkedList<Byte>>()
    var groupIncludeDeviceMap = HashMap<String, MutableList<SessionInfo>>()

    var pendingEntriesByMac = HashMap<String, List<ExtendedInfo>>()
    val byteListCache = HashMap<String, LinkedList<Byte>>()
    val areaNumMap = HashMap<String, LinkedList<Byte>>()
    val accountCredentials = HashMap<String, ByteArray>()

    fun handleDeviceReport(session: Gateway, info: TokenInfo) {
        if (!session.isAdmin) return
        val packetType = info.status.toInt()
        // Status 0 with a zero serial, a zero segmentB, or status 2 or 3 are all dropped before
        // any lookup.
        if (packetType == 0 && (info.serial[0].toInt() == 0 && info.serial[1].toInt() == 0)) return
        if (info.segmentB[0].toInt() == 0 && info.segmentB[1].toInt() == 0) return
        if (packetType == 2 || packetType == 3) return
        val existing = database.listEntries(session.gatewayInfoIndex)
        var limit = 0
        for (r in existing) {
            // This counts entries that are not this MAC and endpoint pair. New-version gateways
            // are capped at 200 of them, others at 100.
            if (!r.deviceMacAddress.contentEquals(info.data2) || r.endpoint.toInt() != packetType) limit++
        }
        if (session.isNewVersionGateway) {
            if (limit > 200) return
        } else {
            if (limit > 100) return
        }
        val hex = ByteUtils.bytesToString(session.gatewayName)
        for (r in existing) {
            // A known MAC and endpoint only refresh their addresses. The device enters
            // sessionsById, and flags is bumped, once.
            if (r.deviceMacAddress.contentEquals(info.data2) && r.endpoint.toInt() == packetType) {
                sendReadAttributesResponse(session, info)
                r.deviceAddress = info.serial
                r.deviceID = info.segmentB
                r.profileID = info.segmentA
                database.updateEntry(r)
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
        // Status -4 and -3 are named from the serial read little-endian. Every name is fitted to
        // 24 bytes.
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
        // The gateway index is cached by the report's hex form, so a repeated report reuses the
        // same slot. The cache is written before the check below, so a non-positive index keeps
        // stopping the same report.
        if (accountCredentials.containsKey(info.toHex())) {
            device.devInGatewayIndex = accountCredentials[info.toHex()]
                ?: database.serializeBook(session)
        } else {
            device.devInGatewayIndex = database.serializeBook(session)
            accountCredentials[info.toHex()] = device.devInGatewayIndex
        }
        if (ByteUtils.toShortBigEndian(device.devInGatewayIndex) <= 0) return
        var dev = database.mergeEntry(device)
        // A missing merge result, or one with index 0, means the row is new. It is saved and then
        // merged again to read back its assigned index.
        if (dev == null || dev.deviceInfoIndex == 0) {
            ByteUtils.toShortBigEndian(device.devInGatewayIndex)
            database.saveEntry(device)
            dev = database.mergeEntry(device)
            ByteUtils.toShortBigEndian(device.devInGatewayIndex)
        } else {
            device.deviceInfoIndex = dev.deviceInfoIndex
            database.updateRecord(device)
        }
        if (dev != null && dev.deviceInfoIndex != 0) {
            // Groups are saved but are not put in sessionsById and do not raise the level counter.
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
        // Reports from any gateway other than the configured MAC are ignored. A major value other
        // than 1 is ignored too.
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
        // The image is sent in 128-byte chunks, and this value is the chunk count rounded up. For
        // example, a zone of 300 bytes gives 2 full chunks plus 1 partial, so 3.
        val data: ByteArray = ByteUtils.shortToBytesBigEndian(old / 128 + if (old % 128 != 0) 1 else 0)
        // A serial is a zero-based chunk index. A negative serial, or one whose start offset
        // reaches the zone size, gets no reply.
        if (serial < 0 || serial.toLong() * 128 >= old) return
        val stream = FileInputStream(backups)
        val skipped = serial.toLong() * 128
        stream.skip(skipped)
        var buffer: ByteArray? = null
        // When the peer treats this chunk as its last, the buffer is cut to the bytes left. With a
        // zone of 300 and serial 2 that is 300 - 256 = 44 bytes.
        if (serial + 1 >= token) {
            val i = old - (serial * 128)
            buffer = ByteArray(i) { 0 }
        } else
            buffer = ByteArray(128) { 0 }
        val len = stream.read(buffer)
        // The chunk number sent back is serial + 1, so it is one-based. A size of 128 does not fit
        // a signed Byte and goes out as -128, which has the bit pattern 0x80.
        val cmd = DeviceSettingsCommand.buildDeviceSettingsCommand(
            session,
            1.toByte(),
            data,
            ByteUtils.shortToBytesBigEndian(serial + 1),
            buffer.size.toByte(),
            buffer
        )
        manager.enqueueCommand(session, cmd, isCloudCmd = false)
        stream.close()
        // Progress is the requested index over the chunk count. Serial 1 of 3 chunks shows 33.33.
        val progress = (ByteUtils.toShortBigEndian(info.second).toFloat() /
                ByteUtils.toShortBigEndian(data)) * 100
        postEvent(StatusText(ByteUtils.formatTwoDecimals(progress)))
    }

    fun handleFileStartRequest(session: Gateway, frame: Timestamp) {
        if (!GlobalState.config.gatewayMacAddress.contentEquals(frame.macAddress)) return
        val limit: Int = GlobalState.zone
        val data: ByteArray = ByteUtils.shortToBytesBigEndian(limit / 128 + if (limit % 128 != 0) 1 else 0)
        // The first chunk always goes out as a full 128 bytes. A file shorter than that is padded
        // with zeros.
        val buffer = ByteArray(128) { 0 }
        // Nothing is sent, and progress is not reset, unless an image file is set.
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
                isCloudCmd = false
            )
            stream.close()
            postEvent(StatusText("0"))
        }
    }

    fun handleDomainList(session: Gateway, frame: ItemList) {
        val list: MutableList<String> = ArrayList()
        for (bl in frame.items) {
            list.add(ByteUtils.bytesToString(bl.token))
        }
        val mac = ByteUtils.toHexString(session.gatewayMacAddress)
        val version = ByteUtils.toShortBigEndian(frame.header8)
        postEvent(GatewayIpInfo(mac, version, list))
    }

    fun publishDaliEnergyStats() {
        // The stats are published only when the countdown reaches exactly zero. Each call consumes
        // one step.
        if (--GlobalState.maxRetries == 0) {
            val totals: MutableList<IndexedValue> = ArrayList()
            val energies: MutableList<IndexedValue> = ArrayList()
            var a = 0
            var b = 0
            var j = 0
            // There are 31 slots, indexed 0 to 30 and labelled 1 to 31. Raw values are in tenths,
            // so 125 becomes 12.5.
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
                a += p.energyTotal.b
                b += p.energyTotal.c
            }
            postEvent(EnergyUsageRecord(totals, energies, b / 10.0f, a / 10.0f))
        }
    }

    fun handleGroupUpdate(session: Gateway, frame: Container) {
        // While a replacement is active, frames only count keyLength down. Reaching zero posts the
        // finish step and starts the bind backup.
        if (ConfigRegistry.active) {
            if (ConfigRegistry.keyLength > 0)
                ConfigRegistry.keyLength--
            if (ConfigRegistry.keyLength == 0) {
                postEvent(StateCodeHolderM(GatewayReplaceStep.GATEWAY_REPLACE_GROUP_BACKUP_FINISH))
                manager.replaceBindBackup(ConfigRegistry.deviceInfo)
            }
            return
        }
        // When bit 7 of flag is set and pages remain, the next page is requested before this one
        // is processed.
        if (ByteUtils.isBit7Set(frame.flag) && frame.pageCount > frame.flag2)
            manager.enqueueCommand(session, SetTimeCommand.createSetTime(session, frame.type, (frame.flag2 + 1).toByte()), false)
        val mac = ByteUtils.toHexString(frame.head)
        val groupIndex = (-1).toByte()
        val owner = database.insertEntry(session.gatewayInfoIndex, frame.head, groupIndex)
        // Without an owner entry the frame is only counted, and only when flagG is set.
        if (owner == null) {
            if (GlobalState.flagG) {
                GlobalState.recordsBackup.add(SessionInfo(EmptyBuffers.BUFFER_2, 0))
                postEvent(VersionRecord(true, GlobalState.recordsBackup.size + GlobalState.records.size, 4))
            }
            return
        }
        val newList = mutableListOf<SessionInfo>()
        // The key joins the gateway index as 4 big-endian bytes with the group head, so equal
        // heads on different gateways stay apart.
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
                            isCloudCmd = false)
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
        if (frame.flag2 >= frame.pageCount) {
            val includes = groupIncludeDeviceMap[key] ?: return
            // With several pages, a total of 70 or fewer means earlier pages were lost, so nothing
            // is written.
            if (page > 1 && includes.size <= 70) return
            val tag = ByteUtils.bytesToString(owner.deviceName)
            // The owner row is removed first, and each member is then written under the owner's
            // index. Members that cannot be inserted are skipped.
            database.removeEntry(owner)
            ByteUtils.bytesToString(owner.deviceName)
            val size = includes.size
            for (m in includes) {
                val added = database.insertEntry(session.gatewayInfoIndex, m.data, m.mode)
                if (added == null) {
                    continue
                }
                val dn = ByteUtils.bytesToString(owner.deviceName)
                val do2 = ByteUtils.bytesToString(added.deviceName)
                owner.deviceInfoIndex
                session.gatewayInfoIndex
                val memberIdx = added.deviceInfoIndex
                database.writeFull(
                    owner.deviceInfoIndex, frame.type,
                    session.gatewayInfoIndex, memberIdx, 0, 0, EmptyBuffers.BUFFER_2
                )
            }
            // Only gateways marked 1 in indexByName walk the group queue. They ask for page 1 of
            // the next group, and once the queue is empty they ask for network info.
            if (manager.indexByName.containsValue(1)) {
                val txt = ByteUtils.toHexString(session.gatewayMacAddress)
                if (manager.indexByName[txt] == 1) {
                    if (groupNumberQueues.containsKey(txt)) {
                        val q = groupNumberQueues[txt]
                        if (q != null) {
                            if (q.isNotEmpty()) {
                                val group = q.pop()
                                val log = ByteUtils.bytesToString(session.gatewayName) + " 请求下一个群组的数据 群组序号为：" + group
                                manager.enqueueCommand(session, SetTimeCommand.createSetTime(session, group, 1.toByte()), isCloudCmd = false)
                            } else {
                                val acc = ByteUtils.bytesToString(session.gatewayName)
                                manager.enqueueCommand(session, GetNetworkInfoCommand.createGetNetworkInfo(session), false)
                            }
                        }
                    }
                }
            }
        }
        // Every frame that has an owner is counted, including middle pages.
        GlobalState.records.add(SessionInfo(EmptyBuffers.BUFFER_2, 0))
        postEvent(VersionRecord(false, GlobalState.recordsBackup.size + GlobalState.records.size, 4))
    }

    fun publishSensorEnergyStats() {
        if (--GlobalState.offset == 0) {
            val totals: MutableList<IndexedValue> = ArrayList()
            val energies: MutableList<IndexedValue> = ArrayList()
            var y = 0
            var x = 0
            var j = 0
            // There are 12 slots, indexed 0 to 11 and labelled 1 to 12, again in tenths.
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
                x += p.energyTotal.a
                y += p.energyTotal.c
            }
            postEvent(EnergyUsageRecord(totals, energies, y / 10.0f,x / 10.0f))
        }
    }
}
