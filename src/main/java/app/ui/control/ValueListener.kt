/*
 * Int value callback; onValue does nothing unless a subclass overrides it.
 */
package app.ui.control

abstract class ValueListener {
    open fun onValue(value: Int) {}
}
