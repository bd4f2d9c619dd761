/*
 * Handles the low and height step buttons of a SingleLightPanel: it moves the seek bar by
 * adjustLevel, refreshes the percent label and reports the level.
 */
package app.ui.control

import android.view.View

class SingleLightClickListener(private val panel: SingleLightPanel) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (v) {
            panel.lowBrightnessBtn -> {
                // The low button passes true and the height button passes false; neither touches
                // the power switch.
                panel.singleLightSeekBar.progress = panel.adjustLevel(panel.singleLightSeekBar.progress, true)
                panel.singleLightBrightnessPercentTv.text = panel.formatPercent(panel.singleLightSeekBar.progress)
                panel.onBrightnessLevelChanged(panel.singleLightSeekBar.progress)
            }
            panel.heightBrightnessBtn -> {
                panel.singleLightSeekBar.progress = panel.adjustLevel(panel.singleLightSeekBar.progress, false)
                panel.singleLightBrightnessPercentTv.text = panel.formatPercent(panel.singleLightSeekBar.progress)
                panel.onBrightnessLevelChanged(panel.singleLightSeekBar.progress)
            }
        }
    }
}
