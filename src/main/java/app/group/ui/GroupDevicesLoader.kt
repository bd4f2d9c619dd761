/*
 * Builds the list of devices that belong to a group, as an RxJava Supplier whose get() does all
 * its work synchronously and then emits "ok". It writes checkedPosition, selectedIds and
 * deviceList on GroupDevicesListActivity. GroupDevicesSubscriber later hands deviceList to the
 * adapter. Each call appends to selectedIds and deviceList without clearing them.
 */
package app.group.ui

import app.gateway.DeviceInfo
import com.soldavel.lms.activity.Group.GroupDevicesListActivity
import java.util.ArrayList
import app.util.DeviceFormatters
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Supplier

class GroupDevicesLoader<T>(private val activity: GroupDevicesListActivity) : Supplier<Observable<String>> {
    override fun get(): Observable<String> {
        // map the group's device type to the type used for filtering
        activity.checkedPosition = when (val type = activity.group.deviceType) {
            // For example, deviceType 4 becomes 40001 and 7 becomes 70001, while 5 has no case and
            // stays 5.
            4 -> 40001
            6 -> 60001
            7 -> 70001
            else -> type
        }
        // collect indexes of the devices already in the group
        val deviceList = activity.settings.listMatching(activity.group)
        for (gDevice in deviceList) {
            activity.selectedIds.add(gDevice.deviceInfoIndex)
        }
        val originalDevices = activity.settings.deviceStore.listDevicesByType(activity.group.gatewayInfoIndex)
        // The gateway's device list is wrapped in a filter; expandDevices receives the types 4 to
        // 7.
        val converter = DeviceFormatters.createFilter(originalDevices)
        converter.expandDevices(activity, false, 4, 5, 6, 7)
        // The admitted types depend on checkedPosition. 40001 also admits 50001, 60001 also admits
        // 70001, and any other value admits only itself. The case for 4 is never reached, because
        // the mapping above always turns 4 into 40001.
        converter.filterDevices(
            false,
            true,
            *when(activity.checkedPosition) {
            4 -> intArrayOf(4, 5)
            40001 -> intArrayOf(40001, 50001)
            60001 -> intArrayOf(60001, 70001)
            else -> intArrayOf(activity.checkedPosition)
            })


        converter.sortDevices()
        val groupDevices = converter.deviceList
        val filterDevices: ArrayList<DeviceInfo> = ArrayList()
        // After the mapping above, 4, 6 and 7 cannot occur here, so the reachable true cases are
        // 5, 40001, 50001, 60001 and 70001.
        val deviceType = activity.checkedPosition == 4 || activity.checkedPosition == 5 ||
                activity.checkedPosition == 6 || activity.checkedPosition == 7 ||
                activity.checkedPosition == 40001 || activity.checkedPosition == 50001 ||
                activity.checkedPosition == 60001 || activity.checkedPosition == 70001
        // for these types keep only devices in range of the group
        if (deviceType) {
            for (device in groupDevices) {
                // matchesRange gets the device index plus the group's gateway and device indexes;
                // only devices it accepts are kept.
                if (activity.settings.matchesRange(
                    device.deviceInfoIndex,
                    activity.group.gatewayInfoIndex,
                    activity.group.deviceInfoIndex
                )
                ) {
                    filterDevices.add(device)
                }
            }
        } else {
            filterDevices.addAll(groupDevices)
        }
        // collect group items
        for (device in filterDevices) {
            // Only candidates whose index was collected into selectedIds end up in deviceList. If
            // none match, the adapter later gets the list unchanged.
            if (activity.selectedIds.contains(device.deviceInfoIndex)) {
                // already exists
                activity.deviceList.add(device)
            }
        }
        // The emitted value is never read, because the subscriber's onNext is empty.
        return Observable.just("ok")
    }
}
