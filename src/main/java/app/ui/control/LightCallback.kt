/*
 * Base callback whose show, dismiss and confirm hooks do nothing by default.
 */
package app.ui.control

abstract class LightCallback {
    open fun onShow() = Unit
    open fun onDismiss() = Unit
    open fun onConfirm() = Unit
}
