package app.bean

/**
 * A device's daily status report; numeric fields start at zero.
 */
class DeviceStatusRecord : CommandBase() {
    var gatewayIndex: Int = 0
    var status: Byte = 0
    var mode: Byte = 0
    var day: Int = 0
    var minute: Int = 0
    var level: Int = 0
    var hour: Int = 0
    var second: Int = 0
    var currentValue: Int = 0
    var powerValue: Int = 0
    var alarmValue: Int = 0
    var voltageValue: Int = 0
    var errorValue: Int = 0
    var warnValue: Byte = 0
    var timeFlag: Int = 0
}
