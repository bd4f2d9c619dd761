/*
 * Wraps a ScheduleInfo list whose reference can be replaced.
 */
package app.model.holder

import app.device.model.ScheduleInfo

class DeviceListQueue(var list: ArrayList<ScheduleInfo>)
