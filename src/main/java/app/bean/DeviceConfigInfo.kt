package app.bean

/**
 * A device's timer settings as it reports them; numeric fields start at zero.
 */
class DeviceConfigInfo : CommandBase() {
    var hasMode: Boolean = false
    var hasDayCode: Boolean = false
    var level: Byte = 0
    var minuteValue: Int = 0
    var weekValue: Int = 0
    var hourValue: Int = 0
    var secondValue: Int = 0
    var alarmValue: Int = 0
    var dataValue: Int = 0
}
