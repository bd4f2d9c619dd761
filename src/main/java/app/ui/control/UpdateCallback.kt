/*
 * Base callback whose start and finish hooks do nothing by default.
 */
package app.ui.control

abstract class UpdateCallback {
    open fun onStart() = Unit
    open fun onFinish() = Unit
}
