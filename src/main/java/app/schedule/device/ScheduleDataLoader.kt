/*
 * Builds the two item lists the schedule detail screen shows, one from the schedule's options and
 * one from its items, by filling shared collections on the activity. The first pass indexes each
 * option by uniqueId and by deviceInfoIndex, and the second does the same for items into the
 * pending collections. A third pass over the filtered, sorted device list copies each device's
 * display name and image onto matching entries. Areas, groups and single devices are then appended
 * to areaItems and pendingAreaItems, and the returned Observable emits the single value "ok".
 */
package app.schedule.device

import app.util.DeviceFormatters
import app.device.model.ScheduleInfo
import app.ui.ViewHelpers
import com.soldavel.lms.activity.Schedule.ScheduleDetailActivity
import java.util.ArrayList
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Supplier

class ScheduleDataLoader internal constructor(val activity: ScheduleDetailActivity) : Supplier<Observable<String>> {
    override fun get(): Observable<String> {
        // The schedule's options fill the start-side collections: devicesById keyed by uniqueId,
        // selectedIds, and gatewayDeviceIds, which groups ids under each deviceInfoIndex.
        val iterator = this.activity.settings.listOptions(this.activity.schedule).iterator()
        while (iterator.hasNext()) {
            var scheduleInfo = iterator.next() as app.device.model.ScheduleInfo
            this.activity.devicesById.put(scheduleInfo.uniqueId, scheduleInfo)
            ViewHelpers.addIdToSet(scheduleInfo, this.activity.selectedIds)
            // The first entry seen for a deviceInfoIndex creates a fresh list and stores it. Later
            // entries with the same index go to that stored list, so every entry with index 3 ends
            // up under key 3.
            if (this.activity.gatewayDeviceIds.containsKey(scheduleInfo.deviceInfoIndex)) {
                val list = this.activity.gatewayDeviceIds.get(scheduleInfo.deviceInfoIndex) as ArrayList<Long>?
                if (list != null) {
                    ViewHelpers.addUniqueId(scheduleInfo, list)
                }
            } else {
                val list2 = ArrayList<Long>()
                ViewHelpers.addUniqueId(scheduleInfo, list2)
                this.activity.gatewayDeviceIds.put(
                    scheduleInfo.deviceInfoIndex,
                    list2
                )
            }
        }
        // Same indexing as above, but the schedule's items go to the pending collections that
        // later feed pendingAreaItems.
        val iterator2 = this.activity.settings.listItems(this.activity.schedule).iterator()
        while (iterator2.hasNext()) {
            val scheduleInfo = iterator2.next() as app.device.model.ScheduleInfo
            this.activity.pendingDevicesById.put(scheduleInfo.uniqueId, scheduleInfo)
            ViewHelpers.addIdToSet(scheduleInfo, this.activity.pendingIds)
            if (this.activity.pendingGatewayDeviceIds.containsKey(scheduleInfo.deviceInfoIndex)) {
                val list8 = this.activity.pendingGatewayDeviceIds.get(scheduleInfo.deviceInfoIndex) as ArrayList<Long>?
                if (list8 != null) {
                    ViewHelpers.addUniqueId(scheduleInfo, list8)
                }
            } else {
                val list3 = ArrayList<Long>()
                ViewHelpers.addUniqueId(scheduleInfo, list3)
                this.activity.pendingGatewayDeviceIds.put(
                    scheduleInfo.deviceInfoIndex,
                    list3
                )
            }
        }
        // The arguments to expandDevices and filterDevices are passed through unchanged. Expansion
        // runs before filtering and sorting runs last, so deviceList below is already sorted.
        val unzipDevices = DeviceFormatters.createFilter(
            this.activity.settings.listFiltered(
                true,
                false
            )
        )
        unzipDevices.expandDevices(this.activity, false, 4, 5, 6, 7)
        unzipDevices.filterDevices(
            false,
            false,
            8,
            9,
            10,
            11,
            14,
            15,
            19,
            22,
            21,
            20,
            -1
        )
        unzipDevices.sortDevices()
        // Both maps must be filled before this pass, because a device is matched only through
        // containsKey on its uniqueId. A device present in both maps updates both entries.
        val iterator3 = unzipDevices.deviceList.iterator()
        while (iterator3.hasNext()) {
            var deviceInfo = iterator3.next()
            if (this.activity.devicesById.containsKey(deviceInfo.uniqueId)) {
                val scheduleInfo = ViewHelpers.lookupByUniqueId(
                    deviceInfo,
                    this.activity.devicesById
                ) as ScheduleInfo?
                if (scheduleInfo != null) {
                    scheduleInfo.deviceName = deviceInfo.getDisplayName(this.activity)
                    scheduleInfo.deviceDisplayImage = deviceInfo.displayImage
                }
            }
            if (this.activity.pendingDevicesById.containsKey(deviceInfo.uniqueId)) {
                val scheduleInfo = ViewHelpers.lookupByUniqueId(
                    deviceInfo,
                    this.activity.pendingDevicesById
                ) as ScheduleInfo?
                if (scheduleInfo != null) {
                    scheduleInfo.deviceName = deviceInfo.getDisplayName(this.activity)
                    scheduleInfo.deviceDisplayImage = deviceInfo.displayImage
                }
            }
        }
        // Areas are collected only after names and images have been copied, from the selected
        // collections and the pending collections respectively.
        val startAreas = this.activity.collectAreasWithDevices(
            this.activity.selectedIds,
            this.activity.gatewayDeviceIds,
            this.activity.devicesById
        )
        val endAreas = this.activity.collectAreasWithDevices(
            this.activity.pendingIds,
            this.activity.pendingGatewayDeviceIds,
            this.activity.pendingDevicesById
        )
        // Items are listed as areas first, then groups, then single devices
        val arrayList = mutableListOf<ScheduleInfo>()
        val arrayList2 = mutableListOf<ScheduleInfo>()
        // Walking selectedIds keeps its order within each bucket, and isGroup picks the bucket.
        // Ids with no entry in devicesById are skipped. For example, ids [5, 7] where 7 is a group
        // give groups [7] and singles [5].
        val iterator5 = this.activity.selectedIds.iterator()
        while (iterator5.hasNext()) {
            val longValue = iterator5.next() as Long
            if (this.activity.devicesById.containsKey(longValue)) {
                val scheduleInfo2 =
                    this.activity.devicesById.get(longValue) as ScheduleInfo?
                if (scheduleInfo2 != null) {
                    if (scheduleInfo2.isGroup) {
                        arrayList.add(scheduleInfo2)
                    } else {
                        arrayList2.add(scheduleInfo2)
                    }
                }
            }
        }
        // Nothing clears areaItems here, so these appends follow any items it already holds.
        this.activity.areaItems.addAll(startAreas)
        this.activity.areaItems.addAll(arrayList)
        this.activity.areaItems.addAll(arrayList2)
        val arrayList3 = mutableListOf<ScheduleInfo>()
        val arrayList4 = mutableListOf<ScheduleInfo>()
        val iterator6 = this.activity.pendingIds.iterator()
        while (iterator6.hasNext()) {
            val longValue2 = iterator6.next() as Long
            if (this.activity.pendingDevicesById.containsKey(longValue2)) {
                val scheduleInfo3 = this.activity.pendingDevicesById.get(longValue2) as ScheduleInfo?
                if (scheduleInfo3 != null) {
                    if (scheduleInfo3.isGroup) {
                        arrayList3.add(scheduleInfo3)
                    } else {
                        arrayList4.add(scheduleInfo3)
                    }
                }
            }
        }
        this.activity.pendingAreaItems.addAll(endAreas)
        this.activity.pendingAreaItems.addAll(arrayList3)
        this.activity.pendingAreaItems.addAll(arrayList4)
        // All the work happens inside get before it returns. The emitted string carries no data
        // and only marks that loading finished.
        return Observable.just("ok")
    }
}
