/*
 * Callback that receives a single on/off state.
 */
package app.scene.device

interface ScheduleToggleCallback {
    fun onToggled(on: Boolean)
}
