/*
 * Device details on top of CommandBase: versions and counts start at zero, and the name starts as
 * "0". Each address field starts as two zero bytes until it is filled in.
 */
package app.bean

class ExtendedDeviceInfo : CommandBase() {
    var firmwareVersion: Int = 0
    var hardwareVersion: Int = 0
    var groupCount: Int = 0
    var sceneCount: Int = 0
    var timerCount: Int = 0
    var gatewayAddress: ByteArray = byteArrayOf(0, 0)

    var deviceType = 0.toByte()
    var deviceName = "0"
    var productId = 0
    var channelCount = 0
    var netmask: ByteArray = byteArrayOf(0, 0)
    var dnsAddress: ByteArray = byteArrayOf(0, 0)
    var ipAddress: ByteArray = byteArrayOf(0, 0)
    var mac: ByteArray = byteArrayOf(0, 0)
}
