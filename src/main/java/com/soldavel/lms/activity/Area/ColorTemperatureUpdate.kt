/*
 * Applies a colour-temperature command to a device by copying the event's extra value into
 * colorTemperature, whatever the device type.
 */
package com.soldavel.lms.activity.Area

import app.bean.ExtendedCommand
import app.gateway.DeviceInfo

class ColorTemperatureUpdate(val event: ExtendedCommand) : (DeviceInfo) -> Unit{

    override fun invoke(deviceInfo: DeviceInfo) {
        val colorTemperature = event.extra
        deviceInfo.colorTemperature = colorTemperature
    }

}
