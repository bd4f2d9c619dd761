/*
 * Wraps a gateway-package DeviceInfo list whose reference can be replaced.
 */
package app.model.holder

import app.gateway.DeviceInfo

class GroupListBox(var list: ArrayList<DeviceInfo>)
