/*
 * Throttles brightness drags on a SingleLightPanel to one hook call every 300 ms, clamps
 * out-of-range progress, and reports the clamped value on release.
 */
package app.ui.control

import android.widget.SeekBar

class SingleLightSeekListener(private val panel: SingleLightPanel) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val now = System.currentTimeMillis()
        // Pass changes on at most once every 300 ms while dragging
        if (now - panel.lastChangeTime > 300) {
            val clamped = panel.clampLevel(seekBar.progress)
            // If clamping changes the value, setting the new progress fires this listener again,
            // so the stale value is neither reported nor labelled.
            if (clamped != seekBar.progress) {
                seekBar.progress = clamped
                return
            }
            panel.onBrightnessProgress(seekBar, progress, fromUser)
            panel.lastChangeTime = System.currentTimeMillis()
        }
        // A progress of 0 or below is shown as 1%.
        if (progress <= 0) {
            panel.singleLightBrightnessPercentTv.text = "1%"
        } else {
            panel.singleLightBrightnessPercentTv.text = panel.formatPercent(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        seekBar.progress = panel.clampLevel(seekBar.progress)
        panel.onBrightnessStop(seekBar.progress)
    }
}
