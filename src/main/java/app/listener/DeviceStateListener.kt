/*
 * Single-method callback that receives a device-model DeviceInfo.
 */
package app.listener

import app.device.model.DeviceInfo

interface DeviceStateListener {
    fun onDeviceState(state: DeviceInfo)
}
