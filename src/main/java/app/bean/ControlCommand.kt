/*
 * Pairs a ControlType with on/off, brightness and colour-temperature values that stay zero until
 * set, on top of the sequence, payload and flags from CommandBase. The three values sit behind
 * plain setters and getters that store and return them unchanged, with no range check.
 */
package app.bean

class ControlCommand(
    var type: ControlType
) : CommandBase() {

    private var colorTemperature = 0
    private var onOff = 0.toByte()
    private var brightness = 0

    fun setOnOff(onOff: Byte) {
        this.onOff = onOff
    }

    fun setBrightness(brightness: Int) {
        this.brightness = brightness
    }

    fun setColorTemperature(colorTemperature: Int) {
        this.colorTemperature = colorTemperature
    }

    fun getOnOff(): Byte {
        return onOff
    }

    fun getBrightness(): Int {
        return brightness
    }

    fun getColorTemperature(): Int {
        return colorTemperature
    }
}
