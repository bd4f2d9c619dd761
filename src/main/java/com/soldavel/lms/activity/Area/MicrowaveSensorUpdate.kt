/*
 * Copies a microwave-sensor status event into a DeviceInfo, but only for the microwave sensor
 * device types listed below; any other device is left unchanged.
 */
package com.soldavel.lms.activity.Area

import app.bean.MicrowaveDeviceParamsEvent as MicrowaveSensorStatus
import app.gateway.DeviceInfo

class MicrowaveSensorUpdate(val event: MicrowaveSensorStatus) : (DeviceInfo) -> Unit {

    override fun invoke(deviceInfo: DeviceInfo) {
        when (deviceInfo.deviceType) {
            // For these eight type codes, four small ones and four five-digit ones, twelve values
            // are copied across. They are the error flag, the active flag, three brightness
            // levels, two keep times, two AD values, the response count and its wait time, and the
            // fade time.
            4, 5,
            6, 7,
            40001, 50001,
            60001, 70001 -> {

                deviceInfo.microwaveSensorHasError = event.hasError
                deviceInfo.isActive = event.isActive
                deviceInfo.microwaveSensorMaxBrightness = event.maxBrightness
                deviceInfo.microwaveSensorMidBrightness = event.midBrightness
                deviceInfo.microwaveSensorMinBrightness = event.minBrightness
                deviceInfo.microwaveSensorMaxBrightnessKeepTime = event.maxBrightnessKeepTime
                deviceInfo.microwaveSensorMidBrightnessKeepTime = event.midBrightnessKeepTime
                deviceInfo.microwaveSensorADValue = event.adValue
                deviceInfo.microwaveSensorCurrentADValue = event.currentAdValue
                deviceInfo.microwaveResponseCountWaitTime = event.responseCountWaitTime
                deviceInfo.microwaveResponseCount = event.responseCount
                deviceInfo.microwaveSensorFadeTime = event.fadeTime
            }
            else -> {}
        }
    }

}
