/*
 * Fills in current, voltage and power from a DeviceRecord and marks the device as having
 * electrical info, only when deviceType is 12.
 */
package com.soldavel.lms.activity.Area

import app.dali.model.DeviceRecord
import app.gateway.DeviceInfo

class ElectricInfoUpdate(val event: DeviceRecord) : (DeviceInfo) -> Unit {

    override fun invoke(deviceInfo: DeviceInfo) {
        if (deviceInfo.deviceType == 12) {
            deviceInfo.isHasElectricInfo = true
            deviceInfo.current = event.name
            deviceInfo.voltage = event.description
            deviceInfo.power = event.label
        }
    }

}
