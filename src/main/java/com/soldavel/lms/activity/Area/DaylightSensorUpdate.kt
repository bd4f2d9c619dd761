/*
 * Copies a device report into a DeviceInfo, with different fields depending on deviceType; devices
 * of any other type are left unchanged.
 */
package com.soldavel.lms.activity.Area

import app.bean.ExtendedDeviceInfo
import app.gateway.DeviceInfo

class DaylightSensorUpdate(val event: ExtendedDeviceInfo) : (DeviceInfo) -> Unit {

    override fun invoke(deviceInfo: DeviceInfo) {
        // For type 3, twelve event fields are copied into the active flag and the daylight-sensor
        // AD, interval and colour-temperature fields.
        if (deviceInfo.deviceType == 3) {
            deviceInfo.isActive = event.deviceType
            deviceInfo.daylightSensorADValue = event.firmwareVersion
            deviceInfo.daylightSensorCurrentADValue = event.hardwareVersion
            deviceInfo.daylightSensorMinADValue = event.productId
            deviceInfo.daylightSensorCommandIntervalTime = event.mac
            deviceInfo.daylightSensorTurnOnADValue = event.ipAddress
            deviceInfo.daylightSensorTurnOffADValue = event.netmask
            deviceInfo.daylightSensorWarmColourADValue = event.gatewayAddress
            deviceInfo.daylightSensorColdColourADValue = event.dnsAddress
            deviceInfo.daylightSensorCurrentColorTemperature = event.channelCount
            deviceInfo.daylightSensorMaxColorTemperature = event.sceneCount
            deviceInfo.daylightSensorMinColorTemperature = event.timerCount
        } else if (deviceInfo.deviceType == 21) {
            deviceInfo.temperature = event.deviceName
            deviceInfo.humidity = event.groupCount
        }
    }

}
