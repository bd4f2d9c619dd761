/*
 * Builds the device-selection tree for AccountSelectDeviceActivity as an RxJava Supplier, filling
 * the activity's collections instead of returning data. It marks devices already chosen, turns the
 * filtered devices into ScheduleInfo items, groups those items under areas and sorts the rest into
 * two flat lists. showList ends up with areas first, then group devices, then single devices. The
 * collections are appended to without being cleared, so get expects them empty on entry; the
 * returned Observable emits "ok" only as a completion signal.
 */
package app.account.listener

import app.device.model.ScheduleInfo
import com.soldavel.lms.activity.Account.AccountSelectDeviceActivity
import app.util.DeviceFormatters
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Supplier

class DeviceLoader<T>(private val activity: AccountSelectDeviceActivity) : Supplier<T> {
    @Suppress("UNCHECKED_CAST")
    override fun get(): T {

        // 1.加载已选设备
        for (check in activity.devices) {
            // Keyed by uniqueId so the conversion below can restore the checked state and
            // timerState of devices chosen before.
            activity.checkedDevices[check.uniqueId] = check
        }
        val gatewayInfoList =
            activity.settings.listFiltered(true, false)
        // Only devices of these class values pass filterDevices; the values are passed on as
        // given.
        val deviceClasses: IntArray =
            intArrayOf(9, 10, 11, 8, 15, 14, 19)
        val deviceFilter = DeviceFormatters.createFilter(gatewayInfoList)
        deviceFilter.filterDevices(true, false, *deviceClasses)
        deviceFilter.sortDevices()

        // 2.转换在线设备
        for (device in deviceFilter.deviceList) {
            val device2 = ScheduleInfo()
            device2.gatewayInfoIndex = device.gatewayInfoIndex
            device2.deviceInfoIndex = device.deviceInfoIndex
            device2.deviceDisplayImage = device.displayImage
            device2.deviceType = device.deviceType
            device2.factoryID = device.factoryID
            device2.firmwareID = device.firmwareID
            device2.deviceAddress = device.deviceAddress
            device2.endpoint = device.endpoint
            device2.deviceName = device.getDisplayName(activity)
            device2.isGatewayRemoteOnline = device.isGatewayRemoteOnline
            device2.colorTemperatureRange = device.colorTemperatureRange
            if (activity.checkedDevices.containsKey(device.uniqueId)) {
                val deviceInfo = activity.checkedDevices[device.uniqueId]
                if (deviceInfo != null) {
                    device2.isChecked = true
                    device2.timerState = deviceInfo.timerState
                }
            }
            // Area record ids are looked up in positionToId, which maps deviceInfoIndex to
            // uniqueId; the other maps are keyed by uniqueId.
            activity.positionToId.put(device2.deviceInfoIndex, device2.uniqueId)
            activity.deviceById[device2.uniqueId] = device2
            activity.deviceIds.add(device2.uniqueId)
            activity.allDevices.add(device2)
        }
        // 3.加载分区
        val areas = activity.settings.listGroups(activity)
        for (area in areas) {
            // 4.加载区域设备
            val areaDevices = ArrayList<ScheduleInfo>()
            val areaList = activity.settings.listCommands(area.areaName)
            for (areaItem in areaList) {
                for (id in activity.settings.listRecordIds(areaItem)) {
                    if (activity.positionToId
                            .containsKey(id)
                    ) {
                        val d: Long? =
                            activity.positionToId[id]
                        if (activity.deviceById
                                .containsKey(d)
                        ) {
                            val changed: ScheduleInfo? =
                                activity.deviceById[d]
                            if (changed != null) {
                                areaDevices.add(changed)
                                // Removing the id keeps area devices out of the flat lists. A
                                // device found in two areas is still added to both, since only
                                // deviceIds loses it.
                                activity.deviceIds.remove(d)
                            }
                        }
                    }
                }
            }
            // Areas whose records match no loaded device are left out of the display.
            if (areaDevices.isNotEmpty()) {
                val hub = DeviceFormatters.createDeviceListFilter(areaDevices)
                hub.sortHubs()
                area.setAreaDeviceList(hub.hubList)
                activity.areas.add(area)
            }
        }
        // 5.加载非区域设备
        for (deviceId in activity.deviceIds) {
            if (activity.deviceById.containsKey(deviceId)) {
                val device: ScheduleInfo? =
                    activity.deviceById[deviceId]
                if (device != null) {
                    if (device.isGroup) {
                        activity.pendingDevices.add(device)
                    } else {
                        activity.tempDevices.add(device)
                    }
                }
            }
        }
        // 6.加入显示列表
        activity.showList.addAll(activity.areas)
        activity.showList.addAll(activity.pendingDevices)
        activity.showList.addAll(activity.tempDevices)
        return Observable.just("ok") as T
    }
}
