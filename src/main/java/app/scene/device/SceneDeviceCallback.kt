/*
 * Callbacks a scene list uses to report area selection and added or changed devices, and to ask
 * whether a device is selected.
 */
package app.scene.device

import app.device.model.AreaInfo
import app.device.model.ScheduleInfo

interface SceneDeviceCallback {
    fun onAreaSelected(area: AreaInfo)

    fun onDeviceAdded(device: ScheduleInfo)

    fun onDeviceUpdated(device: ScheduleInfo)

    fun isDeviceSelected(device: ScheduleInfo): Boolean
}
