/*
 * Abstract base for a single-light screen that holds its title, power switch, brightness seek bar,
 * percent label and step buttons; its hooks default to doing nothing, false or 0.
 */
package app.ui.control

import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.soldavel.lms.view.FixIOSSwitch

abstract class SingleLightPanel : LevelHelper() {
    var titleTv: TextView? = null
    var powerSwitch: FixIOSSwitch? = null
    lateinit var singleLightBrightnessPercentTv: TextView
    lateinit var singleLightSeekBar: SeekBar
    lateinit var lowBrightnessBtn: ImageView
    lateinit var heightBrightnessBtn: ImageView

    /**
     * Throttle timestamp in ms for SingleLightSeekListener, starting at 0.
     */
    var lastChangeTime: Long = 0

    open fun getBrightnessLevel(): Int = 0
    open fun isPowerOn(): Boolean = false

    open fun onBrightnessProgress(seekBar: SeekBar, progress: Int, fromUser: Boolean) = Unit
    open fun onBrightnessStop(value: Int) = Unit
    open fun onBrightnessLevelChanged(level: Int) = Unit
    open fun onPowerChanged(checked: Boolean) = Unit
    open fun onReset() = Unit
}
