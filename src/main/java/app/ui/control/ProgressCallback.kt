/*
 * Base callback whose progress hook ignores the value by default.
 */
package app.ui.control

abstract class ProgressCallback {
    open fun onProgress(value: Int) = Unit
}
