/*
 * Single-method callback that receives a gateway-package DeviceInfo.
 */
package app.listener

import app.gateway.DeviceInfo

interface GroupListener {
    fun onGroup(group: DeviceInfo)
}
