/*
 * Throttles curtain seek-bar drags to one onProgress call per 200 ms, while the percent label
 * follows every change.
 */
package app.ui.control

import android.widget.SeekBar

class CurtainSeekListener(val owner: CurtainBase) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val now = System.currentTimeMillis()
        // Changes at 1000, 1100 and 1250 ms send only 1000 and 1250; the 1100 value just updates
        // the label.
        if (now - owner.lastUpdateTime > 200) {
            owner.onProgress(progress)
            owner.lastUpdateTime = System.currentTimeMillis()
        }
        owner.curtainPercentTv.text = "$progress%"
    }
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Always sends the final position, so a drop inside the throttle window still reaches the
        // owner.
        owner.onProgress(seekBar.progress)
        owner.curtainPercentTv.text = "${seekBar.progress}%"
    }
}
