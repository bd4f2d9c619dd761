package com.soldavel.lms.activity.Area

import app.bean.DeviceStateReport
import app.gateway.DeviceInfo

class DischargeUpdate(val event: DeviceStateReport) : (DeviceInfo) -> Unit {

    override fun invoke(deviceInfo: DeviceInfo) {
        // Only type 18 is updated; fields are copied as mapped, e.g. dischargeTime from fanSpeed.
        if (deviceInfo.deviceType == 18) {
            deviceInfo.dischargeTime = event.fanSpeed
            deviceInfo.dischargeCurrentRunTime = event.mode
            deviceInfo.dischargeState = event.humidity
            deviceInfo.dischargeOnOff = event.temperature
        }
    }

}
