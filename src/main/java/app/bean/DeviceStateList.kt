/*
 * Holds a list of DeviceStateInfo; the reference is fixed but the list stays mutable.
 */
package app.bean

import app.device.model.DeviceStateInfo

class DeviceStateList(
    val deviceStateInfoList: ArrayList<DeviceStateInfo>
)
