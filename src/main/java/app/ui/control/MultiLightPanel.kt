/*
 * Abstract base for a three-light control screen. Each row has a seek bar, an on/off switch, a
 * percent label and low and height step buttons, which a subclass must bind before any listener
 * fires. MultiLightClickListener and MultiLightSeekListener drive these views and report through
 * the open hooks, which by default do nothing or return 0.
 */
package app.ui.control

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.soldavel.lms.view.IOSSwitch

abstract class MultiLightPanel : LevelHelper() {
    var lightTitleTv: TextView? = null
    var lightRowLL: LinearLayout? = null

    lateinit var lightSeekBar1: SeekBar
    lateinit var lightSwitch1: IOSSwitch
    lateinit var lightBrightnessPercentTv1: TextView
    lateinit var lightLowBtn1: ImageView
    lateinit var lightHeightBtn1: ImageView

    lateinit var lightSeekBar2: SeekBar
    lateinit var lightSwitch2: IOSSwitch
    lateinit var lightBrightnessPercentTv2: TextView
    lateinit var lightLowBtn2: ImageView
    lateinit var lightHeightBtn2: ImageView

    lateinit var lightSeekBar3: SeekBar
    lateinit var lightSwitch3: IOSSwitch
    lateinit var lightBrightnessPercentTv3: TextView
    lateinit var lightLowBtn3: ImageView
    lateinit var lightHeightBtn3: ImageView

    /**
     * Throttle timestamp in ms used by MultiLightSeekListener; it starts at 0, so the first drag
     * change is passed on.
     */
    var lastChangeTime: Long = 0

    open fun getLightBrightness1(): Byte = 0
    open fun getLightBrightness2(): Byte = 0
    open fun getLightBrightness3(): Byte = 0

    open fun onLightBrightness1Changed(level: Int) = Unit
    open fun onLightBrightness1Stop(value: Int) = Unit
    open fun onLightBrightness2Changed(level: Int) = Unit
    open fun onLightBrightness2Stop(value: Int) = Unit
    open fun onLightBrightness3Changed(level: Int) = Unit
    open fun onLightBrightness3Stop(value: Int) = Unit
    /**
     * The switch hooks take all three states at once rather than only the row that changed.
     */
    open fun onLightSwitchChanged(light1: Boolean, light2: Boolean, light3: Boolean) = Unit
    open fun onLightSwitchStop(light1: Boolean, light2: Boolean, light3: Boolean) = Unit
    open fun updateLightSwitches(light1: Boolean, light2: Boolean, light3: Boolean) = Unit
    open fun getLightMode(): Int = 0
    open fun getLightColor(): Int = 0
    open fun getLightTemperature(): Int = 0

    open fun refresh() = Unit
}
