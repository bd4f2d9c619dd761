/*
 * Mode callbacks with no-op defaults; subclasses override only the hooks they need.
 */
package app.ui.control

abstract class ModeListener {
    open fun onModeOne(modeOne: String) {}
    open fun onModeTwo(modeTwo: String) {}
    open fun onModeThree(modeThree: String) {}
    open fun onReset(){}
}
