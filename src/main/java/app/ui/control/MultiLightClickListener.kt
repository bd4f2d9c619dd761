/*
 * Handles the step buttons of the three MultiLightPanel rows. Each press moves the row's seek bar
 * by the panel's adjustLevel, passing true for the low buttons and false for the height buttons.
 * It then shows the new progress as a percent, switches that row's light on and reports the level
 * through the row's changed hook. Views that match none of the six panel fields fall through with
 * no effect.
 */
package app.ui.control

import android.view.View

class MultiLightClickListener(private val panel: MultiLightPanel) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (v) {
            panel.lightLowBtn1 -> {
                // Progress is written back first, so the label and the hook both read the adjusted
                // value after the seek bar has limited it to its own range.
                panel.lightSeekBar1.progress = panel.adjustLevel(panel.lightSeekBar1.progress, true)
                panel.lightBrightnessPercentTv1.text = panel.formatPercent(panel.lightSeekBar1.progress)
                // A step press always turns the row's switch on, even if it was off.
                panel.lightSwitch1.setOn(true)
                panel.onLightBrightness1Changed(panel.lightSeekBar1.progress)
            }
            panel.lightLowBtn2 -> {
                panel.lightSeekBar2.progress = panel.adjustLevel(panel.lightSeekBar2.progress, true)
                panel.lightBrightnessPercentTv2.text = panel.formatPercent(panel.lightSeekBar2.progress)
                panel.lightSwitch2.setOn(true)
                panel.onLightBrightness2Changed(panel.lightSeekBar2.progress)
            }
            panel.lightLowBtn3 -> {
                panel.lightSeekBar3.progress = panel.adjustLevel(panel.lightSeekBar3.progress, true)
                panel.lightBrightnessPercentTv3.text = panel.formatPercent(panel.lightSeekBar3.progress)
                panel.lightSwitch3.setOn(true)
                panel.onLightBrightness3Changed(panel.lightSeekBar3.progress)
            }
            panel.lightHeightBtn1 -> {
                panel.lightSeekBar1.progress = panel.adjustLevel(panel.lightSeekBar1.progress, false)
                panel.lightBrightnessPercentTv1.text = panel.formatPercent(panel.lightSeekBar1.progress)
                panel.lightSwitch1.setOn(true)
                panel.onLightBrightness1Changed(panel.lightSeekBar1.progress)
            }
            panel.lightHeightBtn2 -> {
                panel.lightSeekBar2.progress = panel.adjustLevel(panel.lightSeekBar2.progress, false)
                panel.lightBrightnessPercentTv2.text = panel.formatPercent(panel.lightSeekBar2.progress)
                panel.lightSwitch2.setOn(true)
                panel.onLightBrightness2Changed(panel.lightSeekBar2.progress)
            }
            panel.lightHeightBtn3 -> {
                panel.lightSeekBar3.progress = panel.adjustLevel(panel.lightSeekBar3.progress, false)
                panel.lightBrightnessPercentTv3.text = panel.formatPercent(panel.lightSeekBar3.progress)
                panel.lightSwitch3.setOn(true)
                panel.onLightBrightness3Changed(panel.lightSeekBar3.progress)
            }
        }
    }
}
