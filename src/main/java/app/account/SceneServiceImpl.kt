/*
 * Builds scene features on top of GatewayManager's gateway list and routeResolver data. Scenes
 * exist separately on each gateway, and only their display name links them across gateways. The
 * listing methods merge or filter scenes by that name, and findScenesByName is the shared lookup
 * behind the item and member listings, deleteScene and saveSceneEntry. deleteScene turns stored
 * schedules and member sceneState bytes into command frames, picking a frame builder from gateway
 * type, endpoint, device type and sceneActiveFlag. saveSceneEntry encodes the gradual time into
 * each entry, groups entries by gateway and hands each group to sendSceneDevices, which splits it
 * into frames. Every frame goes out through GatewayManager.enqueueCommand, and no method here
 * reads a reply.
 */
package app.account

import android.content.Context
import android.util.Log
import app.dali.api.SceneLister
import app.device.model.ScheduleInfo
import app.device.model.SceneInfo
import app.device.status.ItemKind
import app.gateway.Gateway
import app.gateway.Scene
import app.gateway.handler.GatewayManager
import app.ui.ViewHelpers
import app.util.ByteUtils
import app.util.DeviceFormatters
import app.util.ListNameComparator
import dali.command.BindDevicesCommand
import dali.command.QueryAlphaStatus
import dali.command.SetNameCommand
import dali.command.TypedCommand
import dali.setup.AuthFrame
import dali.setup.ModeFrame
import dali.setup.PowerFrame
import java.util.Collections
import net.galvevex.DeviceInfo

/**
 * The class has no fields, so every call reads fresh data through GatewayManager.getInstance() and
 * reflects whatever routeResolver holds at that moment.
 */
class SceneServiceImpl : SceneLister {

    /**
     * Merges the scenes of every gateway into one list keyed by display name. When two gateways
     * hold a scene with the same name, only the copy from the gateway that comes first in
     * listBooks order is kept, so the returned SceneInfo carries that gateway's indexes.
     */
    override fun listSceneSets(context: Context): ArrayList<SceneInfo> {
        val nameIndex = HashSet<String>()
        val results = ArrayList<SceneInfo>()
        val gateways = GatewayManager.getInstance().listBooks()
        for (gateway in gateways) {
            val scenes = GatewayManager.getInstance().routeResolver
                .getScenes(gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
            for (scene in scenes) {
                // HashSet.add returns false for a name already seen, which is what drops the later
                // duplicates.
                if (nameIndex.add(scene.displayName)) {
                    val info = SceneInfo().apply {
                        sceneInfoIndex = scene.sceneInfoIndex
                        gatewayInfoIndex = gateway.gatewayInfoIndex
                        isGatewayRemoteOnline = gateway.isRemote
                        accountInfoIndex = scene.accountInfoIndex
                        sceneInGatewayIndex = scene.sceneInGatewayIndex.toInt()
                        sceneName = scene.displayName
                        // The image path is looked up by scene name, so same-named scenes on
                        // different gateways share one image.
                        sceneImagePath = DeviceFormatters.getImagePath(context, "SceneImage", scene.displayName)
                    }
                    results.add(info)
                }
            }
        }
        // The sort runs only after deduplication, so it cannot change which gateway's copy
        // survives.
        Collections.sort(results, ListNameComparator(2))
        return results
    }

    /**
     * Does the same name-deduplicated listing as listSceneSets, but for the single gateway found
     * by gatewayInfoIndex; an unknown index yields an empty list. The SceneInfo entries built here
     * set only the account, the in-gateway index, the name and the image path.
     */
    override fun listScenesByType(context: Context, gatewayInfoIndex: Int): ArrayList<SceneInfo> {
        val nameIndex = HashSet<String>()
        val results = ArrayList<SceneInfo>()
        val gateway = GatewayManager.getInstance().shelfManager.findBook(gatewayInfoIndex)
        if (gateway != null) {
            val scenes = GatewayManager.getInstance().routeResolver
                .getScenes(gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
            for (scene in scenes) {
                if (nameIndex.add(scene.displayName)) {
                    val info = SceneInfo().apply {
                        accountInfoIndex = scene.accountInfoIndex
                        sceneInGatewayIndex = scene.sceneInGatewayIndex.toInt()
                        sceneName = scene.displayName
                        sceneImagePath = DeviceFormatters.getImagePath(context, "SceneImage", scene.displayName)
                    }
                    results.add(info)
                }
            }
        }
        Collections.sort(results, ListNameComparator(2))
        return results
    }

    /**
     * Sends a QueryAlphaStatus for every local scene whose name matches. It returns true only when
     * no gateway in listBooks is remote, and no reply affects the result. For example, one remote
     * gateway among three gives false, although the other two are still queried.
     */
    override fun isSceneActive(scene: SceneInfo): Boolean {
        var allOnline = true
        val gateways = GatewayManager.getInstance().listBooks()
        for (gateway in gateways) {
            if (!gateway.isRemote) {
                val scenes = GatewayManager.getInstance().routeResolver
                    .getScenes(gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
                for (candidate in scenes) {
                    // Matching is by name, so a scene present on several local gateways triggers
                    // one query per gateway.
                    if (scene.sceneName == candidate.displayName) {
                        GatewayManager.getInstance().enqueueCommand(
                            gateway,
                            QueryAlphaStatus.buildQueryAlphaStatus(gateway, candidate.sceneInGatewayIndex),
                            false
                        )
                    }
                }
            } else {
                allOnline = false
            }
        }
        return allOnline
    }

    /**
     * Collects the schedules of every same-named scene across all gateways into one sorted list;
     * deleteScene uses this list for its schedule frames.
     */
    override fun listSceneItems(simpleScene: SceneInfo): ArrayList<ScheduleInfo> {
        val name = simpleScene.sceneName
        val scenes = findScenesByName(name)
        val results = ArrayList<ScheduleInfo>()
        for (scene in scenes) {
            val items = GatewayManager.getInstance().routeResolver.getSceneSchedules(scene)
            results.addAll(items)
        }
        Collections.sort(results, ListNameComparator(6))
        return results
    }

    /**
     * Works like listSceneItems but returns the member devices, unsorted and in gateway order;
     * countScenes and deleteScene build on it.
     */
    override fun listSceneMembers(simpleScene: SceneInfo): ArrayList<ScheduleInfo> {
        val name = simpleScene.sceneName
        val scenes = findScenesByName(name)
        val results = ArrayList<ScheduleInfo>()
        for (scene in scenes) {
            val items = GatewayManager.getInstance().routeResolver.getSceneSimpleDevices(scene)
            results.addAll(items)
        }
        return results
    }

    /**
     * Returns the sceneGradualTime of the first member found, or 0 when the scene has no members
     * on any gateway.
     */
    override fun countScenes(simpleScene: SceneInfo): Int {
        val items = listSceneMembers(simpleScene)
        for (item in items) {
            return item.sceneGradualTime
        }
        return 0
    }

    override fun hasScene(sceneName: String): Boolean {
        return findScenesByName(sceneName).isNotEmpty()
    }

    /**
     * Returns every Scene whose display name matches exactly, from all gateways in listBooks
     * order; one gateway may contribute several.
     */
    fun findScenesByName(sceneName: String): List<Scene> {
        val results = ArrayList<Scene>()
        val gateways = GatewayManager.getInstance().listBooks()
        for (gateway in gateways) {
            val scenes = GatewayManager.getInstance().routeResolver
                .getScenes(gateway.gatewayInfoIndex, gateway.account.accountInfoIndex)
            for (scene in scenes) {
                if (scene.displayName == sceneName) {
                    // This overwrites gatewayRemoteOnline on the Scene objects returned by
                    // getScenes.
                    scene.isGatewayRemoteOnline = gateway.isRemote
                    results.add(scene)
                }
            }
        }
        return results
    }

    /**
     * Replays a scene in three steps. It re-sends each schedule's name and on/off state, then
     * sends each member's stored sceneState as device frames, then starts the scene timeout timer.
     * stopTimer runs before anything is queued and startTimeoutTimer runs after the last frame, so
     * both run even when the scene has no schedules or members.
     */
    override fun deleteScene(simpleScene: SceneInfo) {
        GatewayManager.getInstance().stopTimer()
        val scheduleList = listSceneItems(simpleScene)
        val deviceList = listSceneMembers(simpleScene)
        Log.i("ISceneImpl", "情景执行定时 scheduleList.size " + scheduleList.size)
        for (schedule in scheduleList) {
            // Schedules whose gateway findBook cannot find are skipped without a frame.
            val gateway = GatewayManager.getInstance().findBook(schedule.gatewayInfoIndex)
            if (gateway != null) {
                Log.i("ISceneImpl", "情景执行定时 scheduleName: ${schedule.scheduleName} 开关:${schedule.scheduleOnOff} 序号: ${schedule.scheduleInGatewayIndex}")
                GatewayManager.getInstance().enqueueCommand(
                    gateway,
                    SetNameCommand.createSetName(
                        gateway,
                        schedule.scheduleInGatewayIndex,
                        schedule.scheduleName,
                        schedule.scheduleOnOff
                    ),
                    false
                )
            }
        }

        // Counts the DALI scene frames sent in this call; the check below caps them at five.
        var broadcastCount = 0
        val filter = DeviceFormatters.createDeviceListFilter(deviceList)
        // Members are handled in the order sortHubs leaves hubList, and frames are queued in that
        // same order.
        filter.sortHubs()
        for (member in filter.hubList) {
            // Precondition: findBook must return a gateway for the gatewayInfoIndex of every
            // member in hubList.
            val gateway = GatewayManager.getInstance().findBook(member.gatewayInfoIndex)!!
            var usedDaliScene = false
            // Only DALI gateways whose stm32Version, converted by toIntBigEndian, is above 36 take
            // the DALI scene path.
            if (gateway.isDaliGateway && ByteUtils.toIntBigEndian(gateway.stm32Version) > 36) {
                when (member.endpoint) {
                    (-4).toByte(), (-3).toByte(), (-6).toByte(), (-5).toByte() -> {
                        // This flag is set even after the five-frame limit is reached, so a sixth
                        // matching member gets no frame at all and also skips the per-device path
                        // below.
                        usedDaliScene = true
                        if (broadcastCount < 5) {
                            // The scene number sent is the in-gateway index plus 15, so index 1
                            // goes out as 16 and index 3 as 18.
                            val frame = TypedCommand.buildTypedCommand(
                                gateway,
                                TypedCommand.CommandKind.DALI_TEST_COMMAND,
                                byteArrayOf(
                                    (128 + 0).toByte(),
                                    member.endpoint,
                                    (simpleScene.sceneInGatewayIndex + 16 - 1).toByte(),
                                    0,
                                    0
                                )
                            )
                            frame.timeout = 2000L
                            GatewayManager.getInstance().enqueueCommand(gateway, frame, false)
                            broadcastCount++
                        }
                    }
                }
            }

            // Members handled by the DALI path never reach the per-device frames.
            if (usedDaliScene) {
                continue
            }

            // Builds a scratch parameter record that updateDeviceParams receives for groups. Only
            // the slots set below carry scene values, and the rest stay zero.
            val state = ByteArray(23)
            for (i in state.indices) {
                state[i] = 0
            }

            // sceneActiveFlag values 1 and 0 select the two encodings below; a member with any
            // other flag gets no device frame.
            if (member.sceneActiveFlag == 1.toByte()) {
                // All eight type codes share this branch, and both frames carry sceneState[4]. The
                // four sensor variants get a power frame before the mode frame, while the other
                // types get only the mode frame.
                when (member.deviceType) {
                    4, 40001,
                    5, 50001,
                    6, 60001,
                    7, 70001 -> {
                        if (member.isSingleLightAndInfraredDaylightSensor ||
                            member.isSingleLightAndDaylightSensor ||
                            member.isDuelLightAndInfraredDaylightSensor ||
                            member.isDuelLightAndDaylightSensor
                        ) {
                            GatewayManager.getInstance().enqueueCommand(
                                gateway,
                                PowerFrame.buildPower(
                                    gateway,
                                    member.deviceAddress,
                                    member.endpoint,
                                    member.sceneState[4]
                                ).apply { this.state = ItemKind.SCENE },
                                false
                            )
                        }
                        GatewayManager.getInstance().enqueueCommand(
                            gateway,
                            ModeFrame.buildMode(
                                gateway,
                                member.deviceAddress,
                                member.endpoint,
                                member.sceneState[4]
                            ).apply { this.state = ItemKind.SCENE },
                            false
                        )
                    }
                    // Type 3 gets only a power frame carrying sceneState[4].
                    3 -> {
                        GatewayManager.getInstance().enqueueCommand(
                            gateway,
                            PowerFrame.buildPower(
                                gateway,
                                member.deviceAddress,
                                member.endpoint,
                                member.sceneState[4]
                            ).apply { this.state = ItemKind.SCENE },
                            false
                        )
                    }
                }

                // Groups also get their local parameters updated. Slot 10 takes sceneState[4], and
                // every other slot of the record is zero.
                if (member.isGroup) {
                    val index = member.deviceInfoIndex
                    state[10] = member.sceneState[4]
                    GatewayManager.getInstance().routeResolver.updateDeviceParams(
                        index,
                        state
                    )
                }
            }

            if (member.sceneActiveFlag == 0.toByte()) {
                when {
                    // This case is checked before the TuYa case, so a type-12 one-switch device
                    // never reaches the TuYa frames, even if it is also a TuYa device.
                    member.deviceType == 12 && member.isOneSwitch -> {
                        GatewayManager.getInstance().enqueueCommand(
                            gateway,
                            AuthFrame.buildFrame(
                                gateway,
                                member.deviceAddress,
                                member.endpoint,
                                byteArrayOf(0, 6),
                                member.sceneState[2],
                                1.toByte(),
                                0.toByte(),
                                1.toByte(),
                                0.toByte(),
                                byteArrayOf(0),
                                ByteArray(0)
                            ).apply { this.state = ItemKind.SCENE }.apply { encrypted = true },
                            false
                        )
                    }
                    // A sceneState[1] of 0 sends a short frame with no payload bytes. Any other
                    // value sends a frame with that value and the stored timing, plus a second
                    // frame for types 2 and 13.
                    member.isTuYaDeviceOrGroup -> {
                        if (member.sceneState[1] == 0.toByte()) {
                            GatewayManager.getInstance().enqueueCommand(
                                gateway,
                                AuthFrame.buildFrame(
                                    gateway,
                                    member.deviceAddress,
                                    member.endpoint,
                                    byteArrayOf(0, 6),
                                    0.toByte(),
                                    1.toByte(),
                                    0.toByte(),
                                    1.toByte(),
                                    0.toByte(),
                                    byteArrayOf(0),
                                    ByteArray(0)
                                ).apply { this.state = ItemKind.SCENE }.apply { encrypted = true },
                                false
                            )
                        } else {
                            // The timing is rebuilt from the two bytes saveSceneEntry stores
                            // low-first in slots 6 and 7, so they are swapped here and slot 7
                            // comes first.
                            val byte1: Byte = member.sceneState[6]
                            val byte2: Byte = member.sceneState[7]

                            val shortArr = ByteArray(2)
                            shortArr[0] = (byte2.toInt() and 0xFF).toByte()
                            shortArr[1] = (byte1.toInt() and 0xFF).toByte()

                            // The stored time is multiplied by 10 and clamped to 15..0xFFFA. If
                            // toShortBigEndian reads its first byte as the high byte, a stored 300
                            // (0x2C, 0x01) becomes 3000. A stored 0 becomes 15, and any product
                            // above 65530 becomes 65530.
                            var hex = ByteUtils.toShortBigEndian(shortArr) * 10
                            if (hex > 0xFFFA) {
                                hex = 0xFFFA
                            } else if (hex < 15) {
                                hex = 15
                            }

                            val hexHex = ByteArray(2)
                            for (i in hexHex.indices) {
                                hexHex[i] = 0
                            }
                            // The clamped value goes out low byte first, so 3000 (0x0BB8) becomes
                            // 0xB8 followed by 0x0B.
                            hexHex[0] = (hex and 0xFF).toByte()
                            hexHex[1] = ((hex and 0xFF00) shr 8).toByte()

                            // The three-byte payload is the sceneState[1] value followed by the
                            // two time bytes.
                            GatewayManager.getInstance().enqueueCommand(
                                gateway,
                                AuthFrame.buildFrame(
                                    gateway,
                                    member.deviceAddress,
                                    member.endpoint,
                                    byteArrayOf(0, 8),
                                    4.toByte(),
                                    1.toByte(),
                                    0.toByte(),
                                    1.toByte(),
                                    0.toByte(),
                                    byteArrayOf(3),
                                    byteArrayOf(
                                        member.sceneState[1],
                                        hexHex[0],
                                        hexHex[1]
                                    )
                                ).apply { this.state = ItemKind.SCENE }.apply { encrypted = true },
                                false
                            )

                            // Type 2, or type 13 with both sceneState[4] and [5] at 0, gets a
                            // four-byte payload: [2], [3] and the time. Any other type-13 member
                            // gets six bytes: the pairs [3],[2] and [5],[4], each in swapped
                            // order, followed by the time. All other TuYa types get no second
                            // frame.
                            if (member.deviceType == 2 || (member.deviceType == 13 && member.sceneState[4] == 0.toByte() && member.sceneState[5] == 0.toByte())) {
                                GatewayManager.getInstance().enqueueCommand(
                                    gateway,
                                    AuthFrame.buildFrame(
                                        gateway,
                                        member.deviceAddress,
                                        member.endpoint,
                                        byteArrayOf(3, 0),
                                        10.toByte(),
                                        1.toByte(),
                                        0.toByte(),
                                        1.toByte(),
                                        0.toByte(),
                                        byteArrayOf(4),
                                        byteArrayOf(
                                            member.sceneState[2],
                                            member.sceneState[3],
                                            hexHex[0],
                                            hexHex[1]
                                        )
                                    ).apply { this.state = ItemKind.SCENE }.apply { encrypted = true },
                                    false
                                )
                            } else if (member.deviceType == 13) {
                                GatewayManager.getInstance().enqueueCommand(
                                    gateway,
                                    AuthFrame.buildFrame(
                                        gateway,
                                        member.deviceAddress,
                                        member.endpoint,
                                        byteArrayOf(3, 0),
                                        7.toByte(),
                                        1.toByte(),
                                        0.toByte(),
                                        1.toByte(),
                                        0.toByte(),
                                        byteArrayOf(6),
                                        byteArrayOf(
                                            member.sceneState[3],
                                            member.sceneState[2],
                                            member.sceneState[5],
                                            member.sceneState[4],
                                            hexHex[0],
                                            hexHex[1]
                                        )
                                    ).apply { this.state = ItemKind.SCENE }.apply { encrypted = true },
                                    false
                                )
                            }
                        }
                    }
                    // endpoint is compared as an unsigned byte
                    (member.endpoint.toInt() and 0xFF) !in 250..253 -> {
                        // Endpoints outside 250..253 get a logout-built frame carrying
                        // sceneState[1..9], with the device address set explicitly. This frame is
                        // neither marked encrypted nor given retries.
                        GatewayManager.getInstance().enqueueCommand(
                            gateway,
                            AuthFrame.buildLogout(
                                gateway,
                                member.deviceAddress,
                                member.endpoint,
                                byteArrayOf(
                                    member.sceneState[1],
                                    member.sceneState[2],
                                    member.sceneState[3],
                                    member.sceneState[4],
                                    member.sceneState[5],
                                    member.sceneState[6],
                                    member.sceneState[7],
                                    member.sceneState[8],
                                    member.sceneState[9]
                                )
                            ).apply {
                                this.state = ItemKind.SCENE
                                setAddress(member.deviceAddress)
                            },
                            false
                        )
                    }
                    else -> {
                        // An endpoint in 250..253 that is neither a type-12 one-switch nor TuYa
                        // arrives here only when the DALI path did not apply. That means a
                        // non-DALI gateway, or a stm32Version of 36 or lower. The same nine bytes
                        // then go out encrypted with three retries.
                        GatewayManager.getInstance().enqueueCommand(
                            gateway,
                            AuthFrame.buildLogout(
                                gateway,
                                member.deviceAddress,
                                member.endpoint,
                                byteArrayOf(
                                    member.sceneState[1],
                                    member.sceneState[2],
                                    member.sceneState[3],
                                    member.sceneState[4],
                                    member.sceneState[5],
                                    member.sceneState[6],
                                    member.sceneState[7],
                                    member.sceneState[8],
                                    member.sceneState[9]
                                )
                            ).apply {
                                this.state = ItemKind.SCENE
                                encrypted = true
                                retries = 3
                            },
                            false
                        )
                    }
                }

                // For groups, slot 0 of the record holds an on flag: 0 when sceneState[1] is 0,
                // otherwise 1. Slots 1 to 5 are copied straight from sceneState.
                if (member.isGroup) {
                    val index = member.deviceInfoIndex
                    state[0] = if (member.sceneState[1] == 0.toByte()) {
                        0.toByte()
                    } else {
                        1.toByte()
                    }
                    state[1] = member.sceneState[1]
                    state[2] = member.sceneState[2]
                    state[3] = member.sceneState[3]
                    state[4] = member.sceneState[4]
                    state[5] = member.sceneState[5]
                    GatewayManager.getInstance().routeResolver.updateDeviceParams(
                        index,
                        state
                    )
                }
            }
        }

        // The timer is started once for the whole batch, after every schedule and device frame is
        // queued.
        GatewayManager.getInstance().startTimeoutTimer(ItemKind.SCENE)
    }

    /**
     * Encodes gradualTime and schedule state into each entry's sceneState and groups the entries
     * by gateway. With sendAll it creates the scene anew, and otherwise it updates the existing
     * scene named sceneName. It returns true only when no gateway was counted as failed, and
     * gateways that findBook cannot find are skipped without being counted.
     */
    override fun saveSceneEntry(
        sceneName: String,
        newSceneName: String,
        gradualTime: Int,
        deviceAndScheduleList: ArrayList<ScheduleInfo>,
        sendAll: Boolean
    ): Boolean {
        val gatewayMap = HashMap<Int, ArrayList<DeviceInfo>>()
        for (scheduleInfo in deviceAndScheduleList) {
            // A missing address becomes two zero bytes, so every DeviceInfo below gets a non-null
            // address.
            if (scheduleInfo.deviceAddress == null) {
                val addr = ByteArray(2)
                for (i in addr.indices) {
                    addr[i] = 0
                }
                scheduleInfo.deviceAddress = addr
            }
            // When there is a gradual time, two- and three-way lights have a sceneState[1] of 0xFF
            // (stored as -1) reset to 0, and their slots 2 and 3 cleared.
            if (gradualTime > 0 && (scheduleInfo.isTwoWayLightType || scheduleInfo.isThreeWayLightType)) {
                if ((scheduleInfo.sceneState[1].toInt() and 255).toByte() == (255).toByte()) {
                    scheduleInfo.sceneState[1] = 0
                }
                scheduleInfo.sceneState[2] = 0
                scheduleInfo.sceneState[3] = 0
            }

            // Flag 2 marks schedule entries. Slot 1 holds 1 or 0 from scheduleOnOff, and slot 2
            // holds the schedule's in-gateway index.
            if (scheduleInfo.sceneActiveFlag == 2.toByte()) {
                Log.i("ISceneImpl", "it.scheduleOnOff " + scheduleInfo.scheduleOnOff + "  name " + scheduleInfo.scheduleName)
                if (scheduleInfo.scheduleOnOff) {
                    scheduleInfo.sceneState[1] = 1
                } else {
                    scheduleInfo.sceneState[1] = 0
                }
                scheduleInfo.sceneState[2] = scheduleInfo.scheduleInGatewayIndex
            }

            // The time is stored low byte first in slots 6 and 7, so 300 (0x012C) gives 0x2C then
            // 0x01. Bits above 16 are dropped, so 70000 is stored as 4464.
            scheduleInfo.sceneState[6] = (gradualTime.and(0xFF)).toByte()
            scheduleInfo.sceneState[7] = ((gradualTime.and(0xFF00)).shr(8)).toByte()

            // Slots 8 and 9 repeat the same time. deleteScene sends slots 1 to 9 in its
            // logout-built frames and reads the time back from slots 6 and 7.
            scheduleInfo.sceneState[8] = scheduleInfo.sceneState[6]
            scheduleInfo.sceneState[9] = scheduleInfo.sceneState[7]

            // Entries are grouped by gateway index in input order, and sendSceneDevices later
            // looks up each group by the gateway's gatewayInfoIndex.
            if (gatewayMap.containsKey(scheduleInfo.gatewayInfoIndex)) {
                gatewayMap[scheduleInfo.gatewayInfoIndex]?.add(
                    DeviceInfo(
                        scheduleInfo.sceneActiveFlag,
                        scheduleInfo.deviceAddress,
                        scheduleInfo.endpoint,
                        scheduleInfo.sceneState
                    )
                )
            } else {
                val localArrayList = ArrayList<DeviceInfo>()
                localArrayList.add(
                    DeviceInfo(
                        scheduleInfo.sceneActiveFlag,
                        scheduleInfo.deviceAddress,
                        scheduleInfo.endpoint,
                        scheduleInfo.sceneState
                    )
                )
                gatewayMap[scheduleInfo.gatewayInfoIndex] = localArrayList
            }
        }

        var badGatewayCount = 0
        // sendAll creates the scene under a freshly allocated index on each local gateway that has
        // entries. Remote gateways are skipped without being counted as failures.
        if (sendAll) {
            val localSet = gatewayMap.keys
            for (gatewayIndex in localSet) {
                val gateway = GatewayManager.getInstance().findBook(gatewayIndex)
                if (gateway != null && !gateway.isRemote) {
                    val bookFlag = GatewayManager.getInstance().routeResolver
                        .getFreeSceneInGatewayIndex(gateway)
                    // getFreeSceneInGatewayIndex returns a Byte, so values above 127 are negative and are
                    // counted as failures here along with 0.
                    if (bookFlag <= 0) {
                        badGatewayCount++
                        continue
                    }

                    sendSceneDevices(newSceneName, bookFlag, gateway, gatewayMap)
                }
            }
        } else {
            // Empty names count as a failure but do not stop the update: frames are still sent,
            // and only the return value changes.
            if (sceneName == "" || newSceneName == "") {
                badGatewayCount++
            }
            // Maps each gateway index to the existing scene's in-gateway index. If one gateway
            // holds the name twice, the later Scene overwrites the earlier one.
            val sceneMap = HashMap<Int, Byte>()
            for (scene in findScenesByName(sceneName)) {
                sceneMap[scene.gatewayInfoIndex] = scene.sceneInGatewayIndex
            }
            // Holds every gateway that has at least one entry in this save.
            val gatewaySet = HashSet<Int>()
            for (scheduleInfo in deviceAndScheduleList) {
                gatewaySet.add(scheduleInfo.gatewayInfoIndex)
            }
            // A gateway that holds the scene but has no entries in this save gets only a status
            // query for that scene index. A gateway that has entries gets them re-sent under the
            // existing index and the new name.
            for (sceneEntry in sceneMap) {
                val sceneIndex = sceneEntry.value
                val gateway = GatewayManager.getInstance().findBook(sceneEntry.key)
                if (gateway != null) {
                    if (!gatewaySet.contains(sceneEntry.key)) {
                        GatewayManager.getInstance().enqueueCommand(
                            gateway,
                            QueryAlphaStatus.buildQueryAlphaStatus(gateway, sceneIndex),
                            false
                        )
                    } else {
                        sendSceneDevices(newSceneName, sceneIndex, gateway, gatewayMap)
                    }
                }
            }

            // Gateways with entries but no existing scene need a fresh index from getFreeSceneInGatewayIndex.
            // Here only 0 is rejected.
            for (gatewayIndex in gatewaySet) {
                if (!sceneMap.containsKey(gatewayIndex)) {
                    val gateway = GatewayManager.getInstance().findBook(gatewayIndex)
                    if (gateway != null) {
                        val bookFlag = GatewayManager.getInstance().routeResolver
                            .getFreeSceneInGatewayIndex(gateway)
                        if (bookFlag == 0.toByte()) {
                            badGatewayCount++
                            continue
                        }

                        sendSceneDevices(newSceneName, bookFlag, gateway, gatewayMap)
                    }
                }
            }
        }

        // Every failure case above continues instead of returning early, so all reachable gateways
        // are still sent frames before the result is decided.
        return badGatewayCount == 0
    }

    /**
     * Sends one gateway's group from map as scene frames, all under the same scene index and name.
     * Nothing is sent when the gateway has no group or its group is empty.
     */
    fun sendSceneDevices(
        newSceneName: String,
        sceneIndex: Byte,
        gateway: Gateway,
        map: HashMap<Int, ArrayList<DeviceInfo>>
    ) {
        // The name bytes are requested at length 24, and every frame of the scene repeats them.
        val nameBytes =
            ByteUtils.stringToBytes(newSceneName, 24)
        val deviceList = map[gateway.gatewayInfoIndex]
        val maxPerFrame = 20
        if (deviceList != null && deviceList.isNotEmpty()) {
            // An index of 0 means none was given, so a free one is requested. If that request also
            // gives 0, nothing is sent.
            val bookFlag = if (sceneIndex == 0.toByte()) {
                GatewayManager.getInstance().routeResolver.getFreeSceneInGatewayIndex(gateway)
            } else {
                sceneIndex
            }

            if (bookFlag == 0.toByte()) {
                return
            }

            // This is the same stm32Version threshold as the DALI scene path in deleteScene. Such
            // gateways get a hand-built frame carrying the total count and a frame number, and
            // other gateways get the createBindDevices frame.
            if (gateway.isDaliGateway && ByteUtils.toIntBigEndian(gateway.stm32Version) > 36) {
                // If slice fills chunks of 20 in order, 45 devices give frames of 20, 20 and 5.
                // They are numbered 1, 2 and 3, because index is incremented before use.
                val chunks = DeviceFormatters.slice(maxPerFrame, deviceList)
                var index = 0
                for (chunk in chunks) {
                    index++
                    val totalBytes = ByteUtils.intToBytesBigEndian(deviceList.size)
                    val builder = ViewHelpers.newPacketWith(1.toByte())
                    ViewHelpers.appendAuth(gateway, builder, 26.toByte())
                    // length: scene index, name, total count, frame number, chunk size, then each device entry
                    var length = nameBytes.size + 1 + totalBytes.size + 1 + 1
                    // Each device adds its value bytes, two single bytes and its extra bytes. For
                    // example, a 24-byte name and a 4-byte total give 31 before any device is
                    // counted.
                    for (device in chunk) {
                        length += device.value.size + 1 + 1 + device.extra.size
                    }
                    // The length goes out as two bytes, high byte first, so 300 becomes 0x01
                    // followed by 0x2C.
                    ViewHelpers.appendOrder(
                        builder,
                        byteArrayOf((length shr 8 and 0xFF).toByte(), (length and 0xFF).toByte()),
                        gateway
                    )
                    // The body order must match the length sum above: index, name, total, frame
                    // number, chunk size, then the device details.
                    builder.buffer.add(bookFlag)
                    builder.appendBytes(nameBytes)
                    builder.appendBytes(totalBytes)
                    // The frame number starts at 1, and the chunk size never exceeds maxPerFrame,
                    // so each fits in a single byte.
                    builder.buffer.add(index.toByte())
                    builder.buffer.add(chunk.size.toByte())
                    builder.appendDetails(chunk)
                    val frame = BindDevicesCommand(builder.finishWithChecksum(), gateway.ip, gateway.localPort, gateway)
                    // Each DALI bind frame gets a 3000 ms timeout, compared with 2000 ms on the
                    // DALI scene frames in deleteScene.
                    frame.timeout = 3000L
                    GatewayManager.getInstance().enqueueCommand(gateway, frame, false)
                }
            } else {
                // Other gateways get one createBindDevices frame per chunk, with no total count or
                // frame number.
                val chunks = DeviceFormatters.slice(maxPerFrame, deviceList)
                for (chunk in chunks) {
                    GatewayManager.getInstance().enqueueCommand(
                        gateway,
                        BindDevicesCommand.createBindDevices(
                            gateway,
                            bookFlag,
                            nameBytes,
                            chunk.size.toByte(),
                            chunk
                        ),
                        false
                    )
                }
            }
        }
    }
}
