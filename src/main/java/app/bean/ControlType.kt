/*
 * Three kinds of control, matching the three values ControlCommand can carry.
 */
package app.bean

enum class ControlType() {
    OnOff, Brightness, ColorTemperature
}
