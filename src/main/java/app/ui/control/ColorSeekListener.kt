/*
 * Handles drags on the four seek bars of a ColorLightPanel and tells them apart by matching
 * against the panel's fields. During a drag it passes progress to the panel hooks at most once
 * every 300 ms, using the panel's lastChangeTime. It still refreshes the matching value label on
 * every change. On release it reports the final progress through the panel's stop hooks.
 */
package app.ui.control

import android.widget.SeekBar
import app.util.ByteUtils

class ColorSeekListener(private val panel: ColorLightPanel) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val now = System.currentTimeMillis()
        // Pass changes on at most once every 300 ms while dragging
        if (now - panel.lastChangeTime > 300) {
            when (seekBar) {
                panel.brightnessSeekBar -> {
                    // Brightness is kept off 0: progress 0 is set back to 1, which fires this
                    // listener again, and the level passed on is raised to 1 as well. Inside the
                    // 300 ms window this reset is skipped.
                    if (seekBar.progress <= 0) {
                        seekBar.progress = 1
                    }
                    var level = progress
                    if (level <= 0) level = 1
                    panel.onBrightnessChanged(seekBar, level, fromUser)
                }
                panel.colorTemperatureSeekBar -> panel.onColorTemperatureChanged(seekBar, progress, fromUser)
                panel.colorTemperatureSeekBar2 -> panel.onColorTemperature2Changed(seekBar, progress, fromUser)
                panel.colorTemperatureSeekBar3 -> panel.onColorTemperature3Changed(progress)
            }
            // The time is stamped after the hooks have run, so time spent in them counts toward
            // the next 300 ms window.
            panel.lastChangeTime = System.currentTimeMillis()
        }
        // Labels update on every change, whether or not the hooks were called.
        when (seekBar) {
            panel.brightnessSeekBar -> {
                val level = if (progress > 0) progress else 1
                panel.brightnessTv.text = panel.formatPercent(level)
            }
            panel.colorTemperatureSeekBar -> {
                // The label uses 370 minus progress, so progress 100 gives 270, formatted with the
                // panel's current scale.
                val temp = 217 - progress + 153
                panel.colorTemperatureTv.text = ByteUtils.toKelvinLabel(temp, panel.getColorTemperatureScale())
            }
            panel.colorTemperatureSeekBar2 -> {
                val temp2 = 217 - progress + 153
                panel.colorTemperature2Tv.text = ByteUtils.toKelvinLabel(temp2, panel.getColorTemperatureScale())
            }
            panel.colorTemperatureSeekBar3 -> {
                panel.colorTemperature3Tv.text = "${progress}%"
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        when (seekBar) {
            // Brightness is clamped by the panel before it is reported, so the stop hook receives
            // the clamped value.
            panel.brightnessSeekBar -> {
                seekBar.progress = panel.clampLevel(seekBar.progress)
                panel.onBrightnessStop(seekBar.progress)
            }
            panel.colorTemperatureSeekBar -> panel.onColorTemperatureStop(seekBar.progress)
            panel.colorTemperatureSeekBar2 -> panel.onColorTemperature2Stop(seekBar.progress)
            // seekBar3 has no stop hook of its own, so release reuses onColorTemperature3Changed.
            panel.colorTemperatureSeekBar3 -> panel.onColorTemperature3Changed(seekBar.progress)
        }
    }
}
