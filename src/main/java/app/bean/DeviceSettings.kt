/*
 * Settings on CommandBase; version, model and serial default to "0", mode to OnOff.
 */
package app.bean

class DeviceSettings : CommandBase() {
    var hardwareVersion = "0"
    var model = "0"
    var status = 0.toByte()
    var serial = "0"

    var mode = DeviceMode.OnOff
}
