/*
 * Progress callback whose onProgress does nothing unless a subclass overrides it.
 */
package app.ui.control

abstract class ProgressListener {
    open fun onProgress(progress: Int) {}
}
