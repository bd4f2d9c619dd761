package app.gateway.handler

import app.light.core.GatewayDataLoadedEvent
import app.light.core.MeshUpdateEvent
import app.light.core.SceneDataLoadedEvent
import app.light.core.ScheduleDataLoadedEvent
import app.light.core.StateCodeHolder
import app.gateway.Gateway
import app.gateway.Scene
import app.gateway.Schedule
import dali.command.GetStatusCommand
import dali.command.LoginRequest
import dali.command.MaskedQuery
import dali.command.QueryStateCommand
import app.light.core.protocol.entry.DeviceInfo
import net.galvevex.ExtendedInfo
import app.protocol.frame.FrameHeader
import app.protocol.frame.RecordListPacket
import app.light.core.protocol.frame.reply.SceneDeletePacket
import app.light.core.protocol.frame.reply.ScenePagePacket
import app.light.core.protocol.frame.reply.ScheduleDeletePacket
import app.light.core.protocol.frame.reply.SchedulePagePacket
import app.state.ConfigRegistry
import app.device.status.GatewayReplaceStep
import app.util.EmptyBuffers
import app.light.core.util.bytesToString
import app.light.core.util.intToBytesBigEndian
import app.light.core.util.isBit7Set
import app.light.core.util.toHexString
import java.util.LinkedList

object PacketDispatcher {

    private val managerLazy = lazy { InstanceAccessor.getGatewayManager() }
    val manager: GatewayManager by managerLazy
    /**
     * Resolved lazily, so the store is only fetched when a packet is first handled.
     */
    private val database: ReaderStore by lazy {
        InstanceAccessor.getDatabase()
    }
    var scheduleIncludeDeviceMap: HashMap<String, MutableList<ExtendedInfo>> = HashMap()
    val byteListCache: HashMap<String, LinkedList<Byte>> = HashMap()
    /**
     * 网关里的标识情景灯的分机
     */
    var sceneIncludeDeviceMap: HashMap<String, MutableList<DeviceInfo>> = HashMap()

    val pendingSceneNumbers = HashMap<String, LinkedList<Byte>>()
    val areaNumMap = HashMap<String, LinkedList<Byte>>()

 fun handleSceneChange(gateway: Gateway, recordList: ScenePagePacket) {
     val sceneInfo = Scene()
     // While a backup is being restored, scene replies are not stored and only count retryLimit
     // down, which never goes below zero. At zero the finish state is posted and the area backup
     // is replaced. The active flag is left on here.
     if (ConfigRegistry.active) {

         // 还原备份
         if (ConfigRegistry.retryLimit > 0) {
             ConfigRegistry.retryLimit--
         }
         if (ConfigRegistry.retryLimit == 0) {
             postEvent(StateCodeHolder(GatewayReplaceStep.GATEWAY_REPLACE_SCENE_BACKUP_FINISH))
             manager.replaceAreaBackup(ConfigRegistry.deviceInfo)
         }
         return
     }
     sceneInfo.sceneInGatewayIndex = recordList.type
     sceneInfo.sceneName = recordList.kind
     sceneInfo.gatewayInfoIndex = gateway.gatewayInfoIndex
     sceneInfo.accountInfoIndex = gateway.account.accountInfoIndex
     // An existing entry is deleted and a missing one is saved. The scene is then looked up again
     // by name, and if that lookup finds nothing the packet is ignored.
     if (database.hasNoteEntry(sceneInfo)) {
         bytesToString(sceneInfo.sceneName)
         recordList.records.size
         database.deleteNote(sceneInfo)
     } else {
         bytesToString(sceneInfo.sceneName)
         recordList.records.size
         database.saveNoteRecord(sceneInfo)
     }
     val pendingScene = database.parseNote(
         recordList.kind, gateway.gatewayInfoIndex,
         gateway.account.accountInfoIndex
     ) ?: return
     val queryType = recordList.currentPage.toInt()
     val pageCount = recordList.count
     val startIndex = recordList.pageFlags
     // The next page is requested before this one is merged. It is only requested while bit 7 of
     // the page flags is set and this is not the last page.
     if (isBit7Set(startIndex.toByte()) && pageCount > queryType) {
         val nextPage = queryType + 1
         manager.enqueueCommand(
             gateway,
             LoginRequest.createLoginWithKey(gateway, recordList.type, nextPage.toByte()),
             false
         )
     }
     // 获取上一次的信息，追加到后面
     val tempEntries = mutableListOf<DeviceInfo>()
     val mac = toHexString(intToBytesBigEndian(gateway.gatewayInfoIndex))
     // The cache key is the gateway index as 4 big-endian bytes in hex, followed by the scene name
     // in hex. The same scene name on two gateways therefore never shares a list.
     val key = mac + toHexString(pendingScene.sceneName)
     val previous = sceneIncludeDeviceMap[key]
     if (queryType > 1) {
         if (queryType == 2 || queryType == 3 || queryType == 4) {
             // Scene pages carry 20 entries each, so before page N the cache must hold exactly
             // (N-1)*20 entries. For example, page 3 expects 40. Only pages 2 to 4 are checked. On
             // a mismatch this page is dropped, and the previous page is asked for again only
             // while bit 7 says more pages follow.
             if (previous != null && previous.size != (queryType - 1) * 20) {
                 if (previous.size < (queryType - 1) * 20 && isBit7Set(startIndex.toByte())) {
                     manager.enqueueCommand(
                         gateway,
                         LoginRequest.createLoginWithKey(
                             gateway,
                             recordList.type,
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
         // Page 1 always starts a fresh list, dropping anything left by an earlier, unfinished
         // read of the same scene.
         sceneIncludeDeviceMap.remove(key)
     }
     tempEntries.addAll(recordList.records)
     sceneIncludeDeviceMap[key] = tempEntries
     // Reaching or passing the page count marks the last page. For example, page 3 of 3 triggers
     // the database write.
     if (recordList.currentPage.toInt() >= recordList.count.toInt()) {
         // 收到最后一个包
         val completeEntries = sceneIncludeDeviceMap[key]
         // 开始封包数据
         if (completeEntries != null) {
             if (queryType > 1) {
                 // A multi-page scene that ends with 20 entries or fewer is thrown away without
                 // writing anything. Its cached list stays under the key until page 1 arrives
                 // again.
                 if (completeEntries.size <= 20) {
                     return
                 }
             }
             // 数据表中添加，这是最终的数据表
             database.saveNote(pendingScene)
             // 在数据表中的情景里写 A区次的数据， 这是二次表的数据
             for (entry in completeEntries) {
                 // Entries with code 2 point to a schedule whose index is in extra[2]. Codes 0 and
                 // 1 point to a device. Any other code is skipped.
                 if (entry.code == 2.toByte()) {
                     // Masking reads the byte as unsigned, so 0xC8 gives index 200 rather than
                     // -56.
                     val sceneIndex = entry.extra[2].toInt() and 0xFF
                     val scheduleData = database.getChapter(
                         sceneIndex,
                         gateway.gatewayInfoIndex,
                         gateway.account.accountInfoIndex
                     )
                     // If no schedule matches the index, nothing is written for this entry.
                     if (scheduleData != null) {
                         bytesToString(pendingScene.sceneName)
                         bytesToString(scheduleData.scheduleName)
                         pendingScene.sceneInfoIndex
                         scheduleData.scheduleInGatewayIndex
                         database.writeFullRecord(
                             pendingScene.sceneInfoIndex, scheduleData.scheduleInfoIndex, entry.code, entry.extra,
                             0, 0, EmptyBuffers.BUFFER_2
                         )
                     } else {
                         gateway.gatewayInfoIndex
                         gateway.account.accountInfoIndex
                     }
                 } else if (entry.code == 0.toByte() || entry.code == 1.toByte()) {
                     val deviceInfo = database.insertEntry(
                         gateway.gatewayInfoIndex,
                         entry.value,
                         if (entry.checksum == 0xFA.toByte() || entry.checksum == 0xFB.toByte()) { // 0xFA、0xFB 按 0xFF 查找
                             0xFF.toByte()
                         } else entry.checksum
                     )
                     if (deviceInfo != null) {
                         bytesToString(pendingScene.sceneName)
                         bytesToString(deviceInfo.deviceName)
                         database.writeFullRecord(
                             pendingScene.sceneInfoIndex, deviceInfo.deviceInfoIndex,
                             entry.code, entry.extra, 0, 0, EmptyBuffers.BUFFER_2
                         )
                     }
                 }
             }
             // The cache entry is removed once the scene is written, so the next read of the same
             // scene starts empty.
             sceneIncludeDeviceMap.remove(key)
             // This only chains reads for a gateway whose MAC, as hex, maps to 1 in indexByName.
             // Each finished scene pops the next queued scene number and asks for its page 1. An
             // empty queue ends the chain with a state query. A MAC with no queue sends nothing.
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
             // Posted only after the last page has been written. Pages in between post nothing.
             postEvent(SceneDataLoadedEvent())
         }
     }
}

    /**
     * 删除单个情景
     */
    fun handleSceneDelete(gateway: Gateway, extendedRecord: SceneDeletePacket) {
        // The scene is passed by name and by its in-gateway number, scoped to this gateway and
        // account.
        database.writeRange(extendedRecord.sceneName, extendedRecord.kind.toInt(), gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
        postEvent(SceneDataLoadedEvent())
    }

    /**
     * 添加或修改情景
     */
    fun handleSceneListPacket(gateway: Gateway, packet: RecordListPacket) {
        val sceneInfo = Scene()
        if (ConfigRegistry.active) {

            // 还原备份
            if (ConfigRegistry.retryLimit > 0) {
                ConfigRegistry.retryLimit--
            }
            if (ConfigRegistry.retryLimit == 0) {
                postEvent(StateCodeHolder(GatewayReplaceStep.GATEWAY_REPLACE_SCENE_BACKUP_FINISH))
                manager.replaceAreaBackup(ConfigRegistry.deviceInfo)
            }
            return
        }
        sceneInfo.sceneInGatewayIndex = packet.kind
        sceneInfo.sceneName = packet.sceneName
        sceneInfo.gatewayInfoIndex = gateway.gatewayInfoIndex
        sceneInfo.accountInfoIndex = gateway.account.accountInfoIndex
        if (database.hasNoteEntry(sceneInfo)) {
            bytesToString(sceneInfo.sceneName)
            packet.sceneList.size
            database.deleteNote(sceneInfo)
        } else {
            bytesToString(sceneInfo.sceneName)
            packet.sceneList.size
            database.saveNoteRecord(sceneInfo)
        }

        val pendingScene = database.parseNote(
            packet.sceneName, gateway.gatewayInfoIndex,
            gateway.account.accountInfoIndex
        ) ?: return
        // 数据表中添加，这是最终的数据表
        bytesToString(pendingScene.sceneName)
        packet.sceneList.size
        database.saveNote(pendingScene)
        // 在数据表中的添加 A区次的数据， 这是二次表的数据
        for (entry in packet.sceneList) {
            if (entry.code == 2.toByte()) {
                val sceneIndex = entry.extra[2].toInt() and 0xFF
                val scheduleData = database.getChapter(
                    sceneIndex, gateway.gatewayInfoIndex,
                    gateway.account.accountInfoIndex
                )
                if (scheduleData != null) {
                    bytesToString(pendingScene.sceneName)
                    bytesToString(scheduleData.scheduleName)
                    pendingScene.sceneInfoIndex
                    scheduleData.scheduleInGatewayIndex
                    database.writeFullRecord(
                        pendingScene.sceneInfoIndex, scheduleData.scheduleInfoIndex, entry.code, entry.extra,
                        0, 0, EmptyBuffers.BUFFER_2
                    )
                } else {
                    gateway.gatewayInfoIndex
                    gateway.account.accountInfoIndex
                }
            } else if (entry.code == 0.toByte() || entry.code == 1.toByte()) {
                val deviceInfo = database.insertEntry(
                    gateway.gatewayInfoIndex,
                    entry.value,
                    if (entry.checksum == 0xFA.toByte() || entry.checksum == 0xFB.toByte()) { // 0xFA、0xFB 按 0xFF 查找
                        0xFF.toByte()
                    } else entry.checksum
                )
                if (deviceInfo != null) {
                    bytesToString(pendingScene.sceneName)
                    bytesToString(deviceInfo.deviceName)
                    database.writeFullRecord(
                        pendingScene.sceneInfoIndex, deviceInfo.deviceInfoIndex,
                        entry.code, entry.extra, 0, 0, EmptyBuffers.BUFFER_2
                    )
                }
            }
        }
        // Same chaining rule as the paged handler. Here the next scene is requested without a page
        // number.
        if (manager.indexByName.containsValue(1)) {
            val macKey = toHexString(gateway.gatewayMacAddress)
            if (manager.indexByName[macKey] == 1) {
                if (pendingSceneNumbers.containsKey(macKey)) {
                    val queue = pendingSceneNumbers[macKey]
                    if (queue != null) {
                        if (queue.size > 0) {
                            val sceneNum = queue.pop()
                            bytesToString(gateway.gatewayName) + " 请求下一个情景的数据 情景序号为：" + "$sceneNum"
                            // This request uses the single-frame login form, while the paged
                            // handler asks for page 1 with a key.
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
    fun handleScheduleDelete(gateway: Gateway, packet: ScheduleDeletePacket) {
        // Removes a single schedule by name and in-gateway number for this gateway and account.
        database.writeSection(packet.scheduleName, packet.kind.toInt(), gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
        postEvent(ScheduleDataLoadedEvent())
    }

    /**
     * A区次的添加、修改
     */
    fun handleScheduleUpdate(gateway: Gateway, packet: SchedulePagePacket) {
        // Schedule replies during a restore count down maxCount instead of retryLimit, and the
        // counter never goes below zero.
        if (ConfigRegistry.active) {

            // 还原备份
            if (ConfigRegistry.maxCount > 0) {
                ConfigRegistry.maxCount--
            }
            // This is the only place that clears the restore flag, and it does so after every
            // other step. It runs once maxCount is zero, so the slot, the accounts and the status
            // are all rebuilt before normal packets are stored again.
            if (ConfigRegistry.maxCount == 0) {
                postEvent(StateCodeHolder(GatewayReplaceStep.GATEWAY_REPLACE_SCHEDULE_BACKUP_FINISH))
                // 恢复区域
                database.setSlot(ConfigRegistry.deviceCount, ConfigRegistry.deviceInfo.gatewayInfoIndex)
                // 赋值当前区域
                for (g in manager.getAllGateways()) {
                    if (g.gatewayInfoIndex == ConfigRegistry.deviceInfo.gatewayInfoIndex) {
                        // Only the gateway that matches the restored device gets a new account. If
                        // no account is found, the gateway keeps its current one.
                        val account = database.getHighlight(g.gatewayInfoIndex, 0x01.toByte())
                        if (account != null) {
                            g.account = account
                        }
                    }
                }
                // 更新各分机
                manager.statusUpdater.updateStatus(ConfigRegistry.deviceCount)
                postEvent(GatewayDataLoadedEvent())
                postEvent(MeshUpdateEvent())
                postEvent(SceneDataLoadedEvent())
                postEvent(ScheduleDataLoadedEvent())
                // 复原还原备份
                ConfigRegistry.active = false
            }
            return
        }
        val pendingSchedule = Schedule()
        pendingSchedule.scheduleInGatewayIndex = packet.kind
        pendingSchedule.scheduleName = packet.scheduleName
        pendingSchedule.onOff = packet.onOff
        pendingSchedule.repeatFlag = packet.repeatFlag
        pendingSchedule.repeatCycle = packet.repeatCycle
        pendingSchedule.startingHour = packet.startingHour
        pendingSchedule.startingMinute = packet.startingMinute
        pendingSchedule.endingHour = packet.endingHour
        pendingSchedule.endingMinute = packet.endingMinute
        pendingSchedule.accountInfoIndex = gateway.account.accountInfoIndex
        pendingSchedule.gatewayInfoIndex = gateway.gatewayInfoIndex
        if (database.isChapterPresent(pendingSchedule)) {
            bytesToString(pendingSchedule.scheduleName)
            packet.records.size
            database.removeChapter(pendingSchedule)
        } else {
            bytesToString(pendingSchedule.scheduleName)
            packet.records.size
            database.storeChapter(pendingSchedule)
        }
        val di = database.parseChapter(
            packet.scheduleName, gateway.gatewayInfoIndex,
            gateway.account.accountInfoIndex
        ) ?: return
        val flags1 = packet.flags
        val flags2 = packet.count
        val flags3 = packet.pageFlags
        // flags1 is the current page, flags2 is the page count and flags3 holds the page flags.
        // Bit 7 of flags3 means more pages follow.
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
        // Built the same way as the scene key, but from the parsed schedule's name.
        val mac = toHexString(intToBytesBigEndian(gateway.gatewayInfoIndex))
        val key = mac + toHexString(di.scheduleName)
        val previous = scheduleIncludeDeviceMap[key]
        if (flags1 > 1) {
            if (flags1 == 2.toByte()) {
                // Schedule pages carry 10 entries each, and only page 2 is checked against 10
                // cached entries. On a mismatch this page is dropped, and page 1 is re-requested
                // only while bit 7 of the page flags is set.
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
            // Page 1 always starts a fresh list for this schedule.
            scheduleIncludeDeviceMap.remove(key)
        }
        tempEntries.addAll(packet.records)
        scheduleIncludeDeviceMap[key] = tempEntries
        if (packet.flags.toInt() >= packet.count.toInt()) {
            // 收到最后一个包
            val completeEntries = scheduleIncludeDeviceMap[key]
            // 开始封包数据
            if (completeEntries != null) {
                if (flags1 > 1) {
                    // A multi-page schedule that ends with 10 entries or fewer is thrown away
                    // without deleting or writing its device rows.
                    if (completeEntries.size <= 10) {
                        return
                    }
                }
                // 开区次的数据
                bytesToString(di.scheduleName)
                // The schedule's existing device rows are cleared first, so the merged list fully
                // replaces them.
                database.deleteChapter(di)
                // 插入数据
                for (entry in completeEntries) {
                    val deviceInfo = database.insertEntry(
                        gateway.gatewayInfoIndex,
                        entry.body,
                        if (entry.status == 0xFB.toByte() || entry.status == 0xFA.toByte()) { // 0xFA、0xFB 按 0xFF 查找
                            0xFF.toByte()
                        } else entry.status
                    )
                    if (deviceInfo != null) {
                        bytesToString(di.scheduleName)
                        bytesToString(deviceInfo.deviceName)
                        database.writeChapterEntry(
                            di, deviceInfo, entry.header, entry.footer,
                            0, 0, EmptyBuffers.BUFFER_2
                        )
                    }
                }
                // Schedule reads chain from byteListCache. The next timer number is asked for from
                // page 1, and the chain ends with a status read instead of a state query.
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
        // The checksum and type fields from the frame header are passed as the schedule
        // identifiers.
        database.writeFlag(packet.checksum, packet.type.toInt(), gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
        postEvent(ScheduleDataLoadedEvent())
    }



}
