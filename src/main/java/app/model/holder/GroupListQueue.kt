/*
 * Wraps a gateway-package DeviceInfo list whose reference can be replaced.
 */
package app.model.holder

import app.gateway.DeviceInfo

class GroupListQueue(var list: ArrayList<DeviceInfo>)
