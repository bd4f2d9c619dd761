/*
 * Pairs a replaceable ScheduleInfo list with a mutable enabled flag.
 */
package app.model.holder

import app.device.model.ScheduleInfo

class DeviceListFlagged(var list: ArrayList<ScheduleInfo>, var enabled: Boolean)
