/*
 * Single-method callback that receives an AccountInfo.
 */
package app.listener

import app.device.model.AccountInfo

interface DeviceInfoListener {
    fun onDeviceInfo(info: AccountInfo)
}
