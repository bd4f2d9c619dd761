/*
 * Applies a fade-time reading to a device by writing the event's flags into
 * microwaveSensorFadeTime, whatever the device type.
 */
package com.soldavel.lms.activity.Area

import app.bean.DeviceAddressRecord
import app.gateway.DeviceInfo

class MicrowaveFadeTimeUpdate(val event: DeviceAddressRecord) : (DeviceInfo) -> Unit {

    override fun invoke(deviceInfo: DeviceInfo) {
        deviceInfo.microwaveSensorFadeTime = event.flags
    }

}
