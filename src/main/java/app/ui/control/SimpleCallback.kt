/*
 * Start, stop and finish hooks, each a no-op until a subclass overrides it.
 */
package app.ui.control

abstract class SimpleCallback {
    open fun onStart() {}
    open fun onStop() {}
    open fun onFinish() {}
}
