/*
 * Abstract callback delivering one chosen string; every subclass must implement onSelect.
 */
package app.ui.control

abstract class SelectListener {
    abstract fun onSelect(text:String)
}
