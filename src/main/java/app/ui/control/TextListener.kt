/*
 * Abstract callback delivering a string; every subclass must implement onText.
 */
package app.ui.control

abstract class TextListener {
     abstract fun onText(text: String)
}
