/*
 * Fills the activity's shared fields with every list the scene device picker needs, then returns
 * an Observable that emits "ok" once. It reads the scene's saved members and items first, indexes
 * them into maps, and uses them to mark matching entries as checked. Devices from settings are
 * expanded, filtered and sorted, then turned into ScheduleInfo entries with adjusted scene state
 * bytes. Each entry is placed under its areas or left over as a group or single device, and all of
 * them go into allDevices. Schedules are built last into devicesInScene. Entries are only
 * appended, and nothing here clears the activity's lists.
 */
package app.scene.device

import app.device.model.ScheduleInfo
import app.util.ByteUtils
import app.util.DeviceFormatters
import com.soldavel.lms.activity.Scene.SceneSelectDeviceActivityNew
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Supplier

/**
 * 加载场景中的数据
 */
class SceneDataLoader2<T> (
    private val activity: SceneSelectDeviceActivityNew
) : Supplier<Observable<String>>
{

    override fun get(): Observable<String> {
        val activity = this.activity

        with(activity) {
            //加载场景中当前选中的设备
            if (scene!!.sceneName.isNotEmpty() && selectedDevices.isEmpty() && selectedSchedules.isEmpty()) {
                // This runs only for a named scene with nothing selected yet, so selections the
                // activity already holds are kept. The saved indexes also go into preDeviceIndexes
                // and preScheduleIndexes.
                selectedDevices = settings.listSceneMembers(scene!!)
                for (list in selectedDevices) {
                    preDeviceIndexes.add(list.deviceInfoIndex)
                }
                selectedSchedules = settings.listSceneItems(scene!!)
                for (list2 in selectedSchedules) {
                    preScheduleIndexes.add(list2.scheduleInfoIndex)
                }
            }

            // Devices are keyed by uniqueId and schedules by scheduleInfoIndex; when two share a
            // key, the later one wins.
            for (vo: ScheduleInfo in selectedDevices) {
                this.selectedDeviceMap[vo.uniqueId] = vo
            }
            for (vo in selectedSchedules) {
                selectedScheduleMap[vo.scheduleInfoIndex] = vo
            }

            //扩展,过滤,排序设备
            val deviceFormats = DeviceFormatters.createFilter(settings.listFiltered(true, false))
            // Expand, filter and sort run in this order, so deviceList is final before entries are
            // built from it.
            deviceFormats.expandDevices(this, false, 19, 4, 5, 6, 7)
            deviceFormats.filterDevices(
                false,
                false,
                8,
                9,
                10,
                11,
                14,
                15,
                22,
                21,
                20,
                -1
            )
            deviceFormats.sortDevices()

            //生成设备条目
            for (vo in deviceFormats.deviceList) {
                // Each device becomes a new ScheduleInfo. deviceVersion bytes are read as a
                // big-endian int, and the name comes from getDisplayName with the activity passed
                // in.
                val scheduleInfo = ScheduleInfo()
                scheduleInfo.gatewayInfoIndex = vo.gatewayInfoIndex
                scheduleInfo.deviceInfoIndex = vo.deviceInfoIndex
                scheduleInfo.deviceDisplayImage = vo.displayImage
                scheduleInfo.factoryID = vo.factoryID
                scheduleInfo.firmwareID = vo.firmwareID
                scheduleInfo.deviceAddress = vo.deviceAddress
                scheduleInfo.endpoint = vo.endpoint
                scheduleInfo.deviceVersion = ByteUtils.toIntBigEndian(vo.deviceVersion)
                scheduleInfo.deviceName = vo.getDisplayName(this)
                scheduleInfo.isGatewayRemoteOnline = vo.isGatewayRemoteOnline
                scheduleInfo.colorTemperatureRange = vo.colorTemperatureRange
                // Group devices of type 4, 6 or 7 get the types 40001, 60001 or 70001, which the
                // switch below handles as groups. For example, a group of type 6 becomes 60001, so
                // byte 0 of its state is set to 42 and bytes 1 to 3 to 0xFF.
                if (vo.isGroup) {
                    when (vo.deviceType) {
                        4 -> {
                            scheduleInfo.deviceType = 40001
                        }
                        6 -> {
                            scheduleInfo.deviceType = 60001
                        }
                        7 -> {
                            scheduleInfo.deviceType = 70001
                        }
                        else -> {
                            scheduleInfo.deviceType = vo.deviceType
                        }
                    }
                } else {
                    scheduleInfo.deviceType = vo.deviceType
                }

                //选中的场景
                if (selectedDeviceMap.containsKey(vo.uniqueId)) {
                    // Only devices saved in the scene are checked and take their saved active flag
                    // and state; the rest keep the ScheduleInfo defaults.
                    val temp = selectedDeviceMap[vo.uniqueId]
                    if (temp != null) {
                        scheduleInfo.isChecked = true
                        scheduleInfo.sceneActiveFlag = temp.sceneActiveFlag
                        scheduleInfo.sceneState = temp.sceneState
                    }
                }
                //三路/两路灯的状态参数为0时置为0xFF
                if (scheduleInfo.isThreeWayLightType) {
                    // Index 3 requires sceneState to hold at least four bytes. These fills run
                    // before the type switch, which may overwrite them.
                    val param = scheduleInfo.sceneState
                    if (param[1].toInt() == 0) param[1] = 255.toByte()
                    if (param[2].toInt() == 0) param[2] = 255.toByte()
                    if (param[3].toInt() == 0) param[3] = 255.toByte()
                } else if (scheduleInfo.isTwoWayLightType) {
                    val param = scheduleInfo.sceneState
                    if (param[1].toInt() == 0) param[1] = 255.toByte()
                    if (param[2].toInt() == 0) param[2] = 255.toByte()
                }
                //处理特殊设备
                var reset = false
                // The first branch needs at least six state bytes and clears bytes 4 and 5 only
                // when byte 1 is 0. Type 17 sets byte 1 only when it is 0, while types 12 and 16
                // always set it.
                when (scheduleInfo.deviceType) {
                    2,
                    13,
                    50002,
                    70002 -> {
                        val param = scheduleInfo.sceneState
                        if (param[1].toInt() == 0) {
                            param[4] = 0
                            param[5] = 0
                        }
                    }
                    3 -> {
                        reset = true
                        val param = scheduleInfo.sceneState
                        param[0] = 34.toByte()
                    }
                    12,
                    16 -> {
                        val param = scheduleInfo.sceneState
                        param[1] = 7.toByte()
                    }
                    17 -> {
                        val param = scheduleInfo.sceneState
                        if (param[1].toInt() == 0) param[1] = 3.toByte()
                    }
                    40001,
                    50001,
                    60001,
                    70001 -> {
                        reset = true
                        val param = scheduleInfo.sceneState
                        param[0] = 42.toByte()
                    }
                }
                // This runs after the switch, so for type 3 and the group types, bytes 1 to 3 end
                // as 0xFF even when a saved state was copied in above.
                if (reset) {
                    val param = scheduleInfo.sceneState
                    param[1] = 0xFF.toByte()
                    param[2] = 0xFF.toByte()
                    param[3] = 0xFF.toByte()
                }
                // deviceIdsByArea maps a deviceInfoIndex to the uniqueId of every entry that
                // shares it, so one record id found in an area pulls in all of those entries.
                if (deviceIdsByArea.containsKey(scheduleInfo.deviceInfoIndex)) {
                    val srcList = deviceIdsByArea[scheduleInfo.deviceInfoIndex]
                    if (srcList != null) {
                        srcList.add(scheduleInfo.uniqueId)
                    }
                } else {
                    val desList: ArrayList<Long> = arrayListOf()
                    desList.add(scheduleInfo.uniqueId)
                    deviceIdsByArea[scheduleInfo.deviceInfoIndex] = desList
                }

                //加入到按设备分类中
                this.deviceMapCopy[scheduleInfo.uniqueId] = scheduleInfo
                // deviceIdSet starts with every entry. The area pass removes the ones it places,
                // leaving only unplaced entries for the pending lists.
                deviceIdSet.add(scheduleInfo.uniqueId)

                // tempDevices is the full list that the search watcher filters by name.
                tempDevices.add(scheduleInfo)
            }

            //按区域分类
            val areaDeviceList = settings.listGroups(this)
            // For each group, walks its commands, their record ids and the matching entries. An
            // entry under two areas is added to both, and an area with no entries is not added.
            for (vo in areaDeviceList) {
                val deviceList: ArrayList<ScheduleInfo> = arrayListOf()
                val list = settings.listCommands(vo.areaName)
                for (subAreaList in list) {
                    val deviceIds = settings.listRecordIds(subAreaList)
                    for (sv in deviceIds) {
                        if (deviceIdsByArea.containsKey(sv)) {
                            val ids = deviceIdsByArea[sv]
                            if (ids != null) {
                                for (id in ids) {
                                    if (deviceMapCopy.containsKey(id)) {
                                        val sd = deviceMapCopy[id]
                                        if (sd != null) {
                                            deviceList.add(sd)
                                            deviceIdSet.remove(id)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (deviceList.isNotEmpty()) {
                    // The collected entries are re-sorted with sortHubs, and hubList becomes the
                    // area's list.
                    val formats = DeviceFormatters.createDeviceListFilter(deviceList)
                    formats.sortHubs()
                    vo.areaDeviceList = formats.hubList
                    areas.add(vo)
                }

            }
            // Entries in no area are split by isGroup: groups go to pendingDevices and the rest to
            // pendingSchedules.
            for (sid in deviceIdSet) {
                if (deviceMapCopy.containsKey(sid)) {
                    val sd = deviceMapCopy[sid]
                    if (sd != null) {
                        if (sd.isGroup) {
                            pendingDevices.add(sd)
                        } else {
                            pendingSchedules.add(sd)
                        }
                    }
                }
            }
            // allDevices holds areas first, then unplaced groups, then unplaced single devices.
            allDevices.addAll(areas)
            allDevices.addAll(pendingDevices)
            allDevices.addAll(pendingSchedules)

            //生成定时条目
            val schedules = settings.listAll()
            for (vo in schedules) {
                // Only timing and repeat fields are copied for schedules, and every schedule is
                // added whether checked or not.
                val scheduleInfo = ScheduleInfo()
                scheduleInfo.gatewayInfoIndex = vo.gatewayInfoIndex
                scheduleInfo.scheduleInfoIndex = vo.scheduleInfoIndex
                scheduleInfo.scheduleInGatewayIndex = vo.scheduleInGatewayIndex
                scheduleInfo.scheduleName = vo.scheduleName
                scheduleInfo.startingHour = vo.startingHour
                scheduleInfo.startingMinute = vo.startingMinute
                scheduleInfo.endingHour = vo.endingHour
                scheduleInfo.endingMinute = vo.endingMinute
                scheduleInfo.repeatCycle = vo.repeatCycle
                scheduleInfo.repeatFlag = vo.repeatFlag

                //选中的场景
                if (selectedScheduleMap.containsKey(vo.scheduleInfoIndex)) {
                    // A saved schedule also restores its scheduleOnOff, which device entries do
                    // not carry over.
                    val temp = selectedScheduleMap[vo.scheduleInfoIndex]
                    if (temp != null) {
                        scheduleInfo.isChecked = true
                        scheduleInfo.sceneActiveFlag = temp.sceneActiveFlag
                        scheduleInfo.sceneState = temp.sceneState
                        scheduleInfo.scheduleOnOff = temp.scheduleOnOff
                    }
                }
                devicesInScene.add(scheduleInfo)
            }
        }

        // All the work above is already done, on the calling thread, when get returns; the
        // Observable only emits "ok" and completes.
        return Observable.just("ok")

    }

}
