/*
 * Wraps a gateway-package DeviceInfo list whose reference can be replaced.
 */
package app.model.holder

import app.gateway.DeviceInfo

class GroupListWrapper(var list: ArrayList<DeviceInfo>)
