/*
 * Copies the four discharge values, time, current run time, state and on/off, from a state report
 * into a device, but only for deviceType 18.
 */
package com.soldavel.lms.activity.Area

import app.bean.DeviceStateReport
import app.gateway.DeviceInfo

class DischargeUpdate(val event: DeviceStateReport) : (DeviceInfo) -> Unit {

    override fun invoke(deviceInfo: DeviceInfo) {
        if (deviceInfo.deviceType == 18) {
            deviceInfo.dischargeTime = event.getFanSpeed()
            deviceInfo.dischargeCurrentRunTime = event.getMode()
            deviceInfo.dischargeState = event.getHumidity()
            deviceInfo.dischargeOnOff = event.getTemperature()
        }
    }

}
