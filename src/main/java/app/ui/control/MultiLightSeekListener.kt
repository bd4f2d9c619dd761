/*
 * Handles drags on the three MultiLightPanel seek bars. While dragging it sends the level to the
 * row's stop hook at most once every 300 ms and updates the percent label on every change. On
 * release it clamps the bar, switches the row on and sends the final value.
 */
package app.ui.control

import android.widget.SeekBar

class MultiLightSeekListener(private val panel: MultiLightPanel) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress 0 is reported and shown as 1, so no level below 1 leaves this method.
        val level = if (progress > 0) progress else 1
        val now = System.currentTimeMillis()
        // Pass changes on at most once every 300 ms while dragging
        if (now - panel.lastChangeTime > 300) {
            when (seekBar) {
                panel.lightSeekBar1 -> panel.onLightBrightness1Stop(level)
                panel.lightSeekBar2 -> panel.onLightBrightness2Stop(level)
                panel.lightSeekBar3 -> panel.onLightBrightness3Stop(level)
            }
            panel.lastChangeTime = System.currentTimeMillis()
        }
        when (seekBar) {
            panel.lightSeekBar1 -> panel.lightBrightnessPercentTv1.text = panel.formatPercent(level)
            panel.lightSeekBar2 -> panel.lightBrightnessPercentTv2.text = panel.formatPercent(level)
            panel.lightSeekBar3 -> panel.lightBrightnessPercentTv3.text = panel.formatPercent(level)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Clamping happens before the bar is matched, so both the switch and the stop hook see the
        // clamped progress.
        seekBar.progress = panel.clampLevel(seekBar.progress)
        when (seekBar) {
            panel.lightSeekBar1 -> {
                panel.lightSwitch1.setOn(true)
                panel.onLightBrightness1Stop(seekBar.progress)
            }
            panel.lightSeekBar2 -> {
                panel.lightSwitch2.setOn(true)
                panel.onLightBrightness2Stop(seekBar.progress)
            }
            panel.lightSeekBar3 -> {
                panel.lightSwitch3.setOn(true)
                panel.onLightBrightness3Stop(seekBar.progress)
            }
        }
    }
}
