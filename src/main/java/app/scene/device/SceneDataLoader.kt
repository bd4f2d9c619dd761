/*
 * Fills the scene detail activity's shared collections from its settings and returns a placeholder
 * observable, so all its real output is side effects on the activity. Scene members are indexed by
 * deviceInfoIndex and unique id, their names and images are refreshed from a formatted device
 * list, then members reachable through each group's commands are gathered into areas and removed
 * from the selected set. What stays selected is split into groups and other devices, and objects
 * ends up ordered as areas, then groups, then the rest. SceneDetailPageObserver builds its two
 * pages from objects and deviceList.
 */
package app.scene.device

import app.device.model.ScheduleInfo
import app.ui.ViewHelpers
import app.util.DeviceFormatters
import com.soldavel.lms.activity.Scene.SceneDetailActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Supplier

class SceneDataLoader<T>(
    private val activity: SceneDetailActivity
) : Supplier<T> {
    override fun get(): T {
        activity.deviceList.addAll(activity.settings.listSceneItems(activity.scene))
        val sceneMembers = activity.settings.listSceneMembers(activity.scene)
        for (item in sceneMembers) {
            // Only the last member's id is kept per deviceInfoIndex; idsByType below keeps all of
            // them.
            activity.indexByType[item.deviceInfoIndex] = item.getUniqueId()
            if (activity.idsByType.containsKey(item.deviceInfoIndex)) {
                activity.idsByType[item.deviceInfoIndex]?.let {
                    ViewHelpers.addUniqueId(item, it)
                }
            } else {
                // The first member seen for an index creates its id list; later ones append to it.
                val arrayList = ArrayList<Long>()
                ViewHelpers.addUniqueId(item, arrayList)
                activity.idsByType[item.deviceInfoIndex] = arrayList
            }
            ViewHelpers.putById(item, activity.deviceById, item)
            ViewHelpers.addIdToSet(item, activity.selectedIds)
        }
        val formatter = DeviceFormatters
            .createFilter(activity.settings.listFiltered(true, false))
        formatter.expandDevices(activity, false, 19, 4, 5, 6, 7)
        formatter.filterDevices(false, false,
            8, 9, 10, 11, 14, 15, 22, 21, 20, -1)
        formatter.sortDevices()
        // Formatted devices that are not scene members are skipped; members keep their stored name
        // and image if no formatted match exists.
        for (device in formatter.deviceList) {
            if (activity.deviceById.containsKey(device.getUniqueId())) {
                activity.deviceById[device.getUniqueId()]?.let {
                    it.deviceName = device.getDisplayName(activity)
                    it.deviceDisplayImage = device.getDisplayImage()
                }
            }
        }
        val areas = activity.settings.listGroups(activity)
        for (area in areas) {
            val deviceList = ArrayList<ScheduleInfo>()
            for (item in activity
                .settings.listCommands(area.getAreaName())
            ) {
                for (id in activity.settings
                    .listRecordIds(item)) {
                    // Record ids with no scene member under them add nothing to the area.
                    if (activity.idsByType.containsKey(id)) {
                        val ids = activity.idsByType[id]
                        if (ids != null) {
                            for (data in ids) {
                                if (activity.deviceById.containsKey(data)) {
                                    val deviceCopy = activity.deviceById[data]
                                    if (deviceCopy != null) {
                                        // Removed from selectedIds so the device is not listed
                                        // again among the leftovers below; a device matched by
                                        // several record ids is added once per match.
                                        deviceCopy.belongArea = true
                                        deviceList.add(deviceCopy)
                                        activity.selectedIds.remove(data)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Areas with no matching member are left out of items.
            if (deviceList.isNotEmpty()) {
                val filterer = DeviceFormatters
                    .createDeviceListFilter(deviceList)
                filterer.sortHubs()
                area.setAreaDeviceList(filterer.hubList)
                activity.items.add(area)
            }
        }
        val schedules = ArrayList<ScheduleInfo>()
        val hosts = ArrayList<ScheduleInfo>()
        for (selectedId in activity.selectedIds) {
            if (activity.deviceById.containsKey(selectedId)) {
                val deviceCopy = activity.deviceById[selectedId]
                if (deviceCopy != null) {
                    if (deviceCopy.isGroup()) {
                        schedules.add(deviceCopy)
                    } else {
                        hosts.add(deviceCopy)
                    }
                }
            }
        }

        // Order of objects: areas first, then groups, then single devices.
        activity.objects.addAll(activity.items)
        activity.objects.addAll(schedules)
        activity.objects.addAll(hosts)
        // Unchecked cast; the value handed back is always an Observable of "ok", whatever T is.
        return Observable.just("ok") as T
    }
}
