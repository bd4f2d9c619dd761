/*
 * Applies a distance reading to a device by writing the event's flags into
 * microwaveSensorResponseDistance, whatever the device type.
 */
package com.soldavel.lms.activity.Area

import app.bean.DeviceAddressInfo
import app.gateway.DeviceInfo

class MicrowaveDistanceUpdate(val event: DeviceAddressInfo) : (DeviceInfo) -> Unit {

    override fun invoke(deviceInfo: DeviceInfo) {
        deviceInfo.microwaveSensorResponseDistance = event.flags
    }

}
