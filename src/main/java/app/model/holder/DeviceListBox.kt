/*
 * Wraps a ScheduleInfo list whose reference can be replaced.
 */
package app.model.holder

import app.device.model.ScheduleInfo

class DeviceListBox(var list: ArrayList<ScheduleInfo>)
