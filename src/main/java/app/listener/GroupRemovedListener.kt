/*
 * Single-method callback that receives a removed gateway-package DeviceInfo.
 */
package app.listener

import app.gateway.DeviceInfo

interface GroupRemovedListener {
    fun onGroupRemoved(group: DeviceInfo)
}
