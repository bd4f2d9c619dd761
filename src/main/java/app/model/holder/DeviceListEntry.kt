/*
 * Wraps a ScheduleInfo list in a read-only reference.
 */
package app.model.holder

import app.device.model.ScheduleInfo

class DeviceListEntry(val list: ArrayList<ScheduleInfo>)
