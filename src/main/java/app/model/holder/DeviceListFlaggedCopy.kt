/*
 * Same shape as DeviceListFlagged: a ScheduleInfo list plus an enabled flag.
 */
package app.model.holder

import app.device.model.ScheduleInfo

class DeviceListFlaggedCopy(var list: ArrayList<ScheduleInfo>, var enabled: Boolean)
