/*
 * Mutable settings holder built on CommandBase: byte and int fields start at zero except modeFlag
 * and stateFlag at one, the version and serial strings start as "0", and data is an eight-byte
 * buffer that the init block sets to zero.
 */
package app.bean

class DeviceSettings2 : CommandBase() {
    var enabled: Boolean = false
    var online: Boolean = false
    var mode: Byte = 0
    var level: Byte = 0

    /* 设备状态 */
    var status: Byte = 0

    var timeout: Int = 0

    var interval: Int = 0
    var count: Int = 0

    var type: Byte = 0
    var channel: Byte = 0
    var power: Byte = 0

    var data: ByteArray = ByteArray(8)
    var firmwareVersion: String = "0"
    var hardwareVersion: String = "0"
    var serialNumber: String = "0"
    var speed: Byte = 0X00
    var modeFlag: Byte = 0x01.toByte()
    var stateFlag: Byte = 0X01
    var priority: Byte = 0

    init {
        for (i in 0..7) {
            data[i] = 0x00
        }
    }
}
