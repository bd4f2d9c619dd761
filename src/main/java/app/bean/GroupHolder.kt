/*
 * Wraps one gateway-package DeviceInfo in a read-only property named group.
 */
package app.bean

import app.gateway.DeviceInfo

class GroupHolder(val group: DeviceInfo)
