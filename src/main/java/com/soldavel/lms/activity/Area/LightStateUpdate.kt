/*
 * Applies a control command to a light device. Types 1 and 2 and type 12 are handled differently,
 * and any other type is left unchanged.
 */
package com.soldavel.lms.activity.Area

import app.bean.ControlCommand
import app.gateway.DeviceInfo

class LightStateUpdate(val event: ControlCommand) : (DeviceInfo) -> Unit {

    override fun invoke(deviceInfo: DeviceInfo) {
        when(deviceInfo.deviceType){
            1, 2 -> {
                // For types 1 and 2, the ordinal of event.type picks one field to change: 0 sets
                // on/off, 1 sets brightness and 2 sets colour temperature.
                when (event.type.ordinal) {
                    0 -> {
                        deviceInfo.isActive = event.getOnOff()
                    }
                    1 -> {
                        deviceInfo.brightness = event.getBrightness()
                    }
                    2 -> {
                        deviceInfo.colorTemperature = event.getColorTemperature()
                    }
                }
            }
            12 -> {
                // For type 12, flags picks which on/off channel changes: 2 sets onOff2 and 3 sets
                // onOff3, while 1 and any other value, such as 0, set isActive.
                when (event.flags.toInt()) {
                    1 -> deviceInfo.isActive = event.getOnOff()
                    2 -> deviceInfo.onOff2 = event.getOnOff()
                    3 -> deviceInfo.onOff3 = event.getOnOff()
                    else -> deviceInfo.isActive = event.getOnOff()
                }
            }
            else -> {}
        }
    }

}
