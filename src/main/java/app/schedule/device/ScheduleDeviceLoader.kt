/*
 * Builds the lists for the schedule device selection screen, writing every result into the
 * activity's collections and returning only a marker Observable. It first restores saved
 * selections into selectedDeviceMap. It then turns each filtered device into a ScheduleInfo with a
 * derived type code and a preset timerState, indexed by deviceInfoIndex in areaDeviceIds and by
 * uniqueId in deviceById and deviceIdSet. Areas then claim entries through their commands' record
 * ids, and whatever is left in deviceIdSet is split by isGroup. Nothing here clears the activity's
 * collections, so they are expected to start empty.
 */
package app.schedule.device

import app.device.model.ScheduleInfo
import app.util.ByteUtils
import com.soldavel.lms.activity.Schedule.ScheduleSelectDeviceActivity
import app.util.DeviceFormatters
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Supplier

class ScheduleDeviceLoader(private val activity: ScheduleSelectDeviceActivity) : Supplier<Observable<String>> {

    override fun get(): Observable<String> {
        // Saved selections load only for a schedule with a non-empty name and an empty selection:
        // listOptions for deviceType 2, listItems for deviceType 3, and none for any other type.
        if (activity.schedule.scheduleName.isNotEmpty()) {
            if (activity.selectedDevices.isEmpty()) {
                if (activity.deviceType == 2) {
                    val selectedDevices = activity.settings.listOptions(activity.schedule)
                    activity.selectedDevices.addAll(selectedDevices)
                }
                if (activity.deviceType == 3) {
                    val ids = activity.settings.listItems(activity.schedule)
                    activity.selectedDevices.addAll(ids)
                }
            }
        }
        // The map is keyed by uniqueId, so of two selections with the same id the later one wins.
        for (id in activity.selectedDevices) {
            activity.selectedDeviceMap[id.uniqueId] = id
        }
        val dis = activity.settings.listFiltered(true, false)
        val deviceInfo = DeviceFormatters.createFilter(dis)
        deviceInfo.expandDevices(activity, false, 4, 5, 6, 7)
        deviceInfo.filterDevices(false, false, 8, 9, 10, 11, 14, 15, 19, 22, 21, 20, -1)
        deviceInfo.sortDevices()
        val deviceList = deviceInfo.deviceList
        for (device in deviceList) {
            val timerInfo = ScheduleInfo()
            timerInfo.gatewayInfoIndex = device.gatewayInfoIndex
            timerInfo.deviceInfoIndex = device.deviceInfoIndex
            timerInfo.deviceDisplayImage = device.displayImage
            timerInfo.factoryID = device.factoryID
            timerInfo.firmwareID = device.firmwareID
            timerInfo.deviceAddress = device.deviceAddress
            timerInfo.endpoint = device.endpoint
            timerInfo.deviceName = device.getDisplayName(activity)
            timerInfo.deviceVersion = ByteUtils.toIntBigEndian(device.deviceVersion)
            timerInfo.isGatewayRemoteOnline = device.isGatewayRemoteOnline
            timerInfo.colorTemperatureRange = device.colorTemperatureRange
            // Groups of types 4, 6 and 7 use their own group type codes
            if (device.isGroup) {
                // Example: a group with deviceType 6 gets 60001, a group with deviceType 5 keeps
                // 5, and a non-group device of type 4 keeps 4.
                val deviceType = device.deviceType
                if (deviceType != 4) {
                    if (deviceType != 6) {
                        if (deviceType != 7) {
                            timerInfo.deviceType = device.deviceType
                        } else {
                            timerInfo.deviceType = 70001
                        }
                    } else {
                        timerInfo.deviceType = 60001
                    }
                } else {
                    timerInfo.deviceType = 40001
                }
            } else {
                timerInfo.deviceType = device.deviceType
            }
            // Only entries found in selectedDeviceMap become checked and take the stored
            // timerState; the others keep the timerState ScheduleInfo starts with. Either array
            // must be long enough for the indexes written below, up to 5.
            if (activity.selectedDeviceMap.containsKey(device.uniqueId)) {
                val selectedInfo = activity.selectedDeviceMap[device.uniqueId]
                if (selectedInfo != null) {
                    timerInfo.isChecked = true
                    timerInfo.timerState = selectedInfo.timerState
                }
            }
            // Unset channel levels default to full
            if (timerInfo.isThreeWayLightType) {
                // Example: a three-way light whose state is [b0, 0, 128, 0] leaves this step as
                // [b0, 255, 128, 255]; a two-way light only has bytes 1 and 2 checked.
                if (timerInfo.timerState[1] == 0.toByte()) {
                    timerInfo.timerState[1] = 255.toByte()
                }
                if (timerInfo.timerState[2] == 0.toByte()) {
                    timerInfo.timerState[2] = 255.toByte()
                }
                if (timerInfo.timerState[3] == 0.toByte()) {
                    timerInfo.timerState[3] = 255.toByte()
                }
            } else if (timerInfo.isTwoWayLightType) {
                if (timerInfo.timerState[1] == 0.toByte()) {
                    timerInfo.timerState[1] = 255.toByte()
                }
                if (timerInfo.timerState[2] == 0.toByte()) {
                    timerInfo.timerState[2] = 255.toByte()
                }
            }
            // This switches on the mapped code, so a group of type 4 lands in the 40001 branch.
            // After the defaults above, byte 1 of a two- or three-way light is no longer zero
            // here.
            when (timerInfo.deviceType) {
                1, 2, 13, 40002, 50002, 60002, 70002 -> {
                    timerInfo.timerState[0] = 0x31
                    // Example: a type 2 entry with state [b0, 0, b2, b3, 9, 9] ends as [0x31, 0,
                    // b2, b3, 0, 0]; a nonzero byte 1 leaves bytes 4 and 5 as they were.
                    if (timerInfo.timerState[1] == 0.toByte()) {
                        timerInfo.timerState[4] = 0
                        timerInfo.timerState[5] = 0
                    }
                }
                3 -> timerInfo.timerState[0] = 0x22
                // Types 12 and 16 always get byte 1 set to 0x07, replacing any restored value,
                // while type 17 gets 3 only when byte 1 is zero.
                12, 16 -> {
                    timerInfo.timerState[0] = 0x31
                    timerInfo.timerState[1] = 0x07
                }
                17 -> {
                    timerInfo.timerState[0] = 0x31
                    if (timerInfo.timerState[1] == 0.toByte()) {
                        timerInfo.timerState[1] = 3
                    }
                }
                40001, 50001, 60001, 70001 -> {
                    timerInfo.timerState[0] = 42
                    timerInfo.timerState[1] = 1
                }
                else -> {}
            }
            // Entries sharing a deviceInfoIndex collect in one list, which the area pass below
            // looks up by record id.
            if (activity.areaDeviceIds.containsKey(timerInfo.deviceInfoIndex)) {
                val ids = activity.areaDeviceIds[timerInfo.deviceInfoIndex]
                if (ids != null) {
                    ids.add(timerInfo.uniqueId)
                }
            } else {
                val newIds = ArrayList<Long>()
                newIds.add(timerInfo.uniqueId)
                activity.areaDeviceIds[timerInfo.deviceInfoIndex] = newIds
            }
            // deviceById keeps every entry even after it leaves deviceIdSet, so one entry can be
            // listed under more than one area.
            activity.deviceById[timerInfo.uniqueId] = timerInfo
            activity.deviceIdSet.add(timerInfo.uniqueId)
            activity.devices.add(timerInfo)
        }
        val areas = activity.settings.listGroups(activity)
        for (area in areas) {
            // Collect the devices of this area; whatever stays in deviceIdSet has no area
            val deviceInfoList = ArrayList<ScheduleInfo>()
            val routeInfos = activity.settings.listCommands(area.areaName)
            for (routeInfo in routeInfos) {
                // Record ids are matched against the deviceInfoIndex keys of areaDeviceIds; ids
                // with no entry are skipped.
                val routeIds = activity.settings.listRecordIds(routeInfo)
                for (routeId in routeIds) {
                    if (activity.areaDeviceIds.containsKey(routeId)) {
                        val ids = activity.areaDeviceIds.get(routeId)
                        if (ids != null) {
                            for (uniqueId in ids) {
                                val longUniqueId = uniqueId.toLong()
                                if (activity.deviceById.containsKey(longUniqueId)) {
                                    val info = activity.deviceById.get(longUniqueId)
                                    if (info != null) {
                                        deviceInfoList.add(info)
                                        activity.deviceIdSet.remove(longUniqueId)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // An area with no matching entries is never added to areas, so it is not shown; a
            // matched area has its areaDeviceList replaced by the sorted hubList.
            if (deviceInfoList.isNotEmpty()) {
                val areaV2 = DeviceFormatters.createDeviceListFilter(deviceInfoList)
                areaV2.sortHubs()
                area.areaDeviceList = areaV2.hubList
                activity.areas.add(area)
            }
        }
        for (id in activity.deviceIdSet) {
            if (activity.deviceById.containsKey(id)) {
                val device = activity.deviceById.get(id)
                if (device != null) {
                    // Group entries go to filteredDevices and all other entries go to
                    // groupDevices.
                    if (device.isGroup) {
                        activity.filteredDevices.add(device)
                    } else {
                        activity.groupDevices.add(device)
                    }
                }
            }
        }
        // The displayed order is areas first, then filteredDevices, then groupDevices.
        activity.displayedItems.addAll(activity.areas)
        activity.displayedItems.addAll(activity.filteredDevices)
        activity.displayedItems.addAll(activity.groupDevices)
        // All work runs synchronously inside get before this returns; the single "ok" value
        // carries no data.
        return Observable.just("ok")
    }
}
