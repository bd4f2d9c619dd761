/*
 * Builds the data for the bind selection screen when get is called. It reloads the activity's
 * devices from the scene store and maps each unique id to its info index. It then splits the bound
 * device's existing bindings into two id sets. The returned Observable only emits "ok", so
 * subscribers see completion after this synchronous work has finished.
 */
package app.ui.panel

import com.soldavel.lms.activity.Bind.BindSelectDeviceActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Supplier

class DeviceLoadFunction<T>(private val activity: BindSelectDeviceActivity) :
    Supplier<Observable<String>> {
    override fun get(): Observable<String> {
        activity.devices.clear()
        activity.devices = activity.settings.sceneStore.listDevicesOf(activity, activity.device!!)
        for (device in activity.devices) {
            activity.idToType[device.uniqueId] = device.deviceInfoIndex
        }

        if (activity.device!!.bindList.isNotEmpty()) {
            for (device in activity.device!!.bindList) {
                val deviceType = device.deviceType
                // This is the same type list that DeviceSelectClickListener uses: matching
                // bindings go to boundUniqueIds, and all others go to selectedUniqueIds.
                if (deviceType == 1 ||
                    deviceType == 2 ||
                    deviceType == 12 ||
                    deviceType == 13 ||
                    deviceType == 17 ||
                    deviceType == 40002 ||
                    deviceType == 50002 ||
                    deviceType == 60002 ||
                    deviceType == 70002
                ) {
                    activity.boundUniqueIds.add(device.uniqueId)
                } else {
                    activity.selectedUniqueIds.add(device.uniqueId)
                }
            }
        }
        return Observable.just("ok")
    }

}
