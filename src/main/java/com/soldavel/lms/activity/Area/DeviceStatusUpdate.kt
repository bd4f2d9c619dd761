/*
 * Applies a DeviceSettings event to a device, and what it writes depends on the ordinal of
 * event.mode.
 */
package com.soldavel.lms.activity.Area

import app.bean.DeviceSettings
import app.gateway.DeviceInfo

class DeviceStatusUpdate(val event: DeviceSettings) : (DeviceInfo) -> Unit {

    override fun invoke(deviceInfo: DeviceInfo) {
        // Ordinal 0 sets only the on/off state. Ordinal 1 marks the device as having electrical
        // info and sets power, current and voltage. Any other ordinal changes nothing.
        when (event.mode.ordinal) {
            0 -> {
                deviceInfo.isActive = event.status
            }
            1 -> {
                deviceInfo.isHasElectricInfo = true
                deviceInfo.power = event.serial
                deviceInfo.current = event.model
                deviceInfo.voltage = event.hardwareVersion
            }
        }
    }

}
