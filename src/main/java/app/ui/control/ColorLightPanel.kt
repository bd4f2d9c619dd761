/*
 * Abstract base for a color-light control screen. It holds the brightness bar, three
 * color-temperature seek bars with their labels, and the RGB preset buttons and picker views; most
 * are lateinit, so a subclass must bind them before any listener fires. ColorSeekListener reads
 * these fields and calls the open hooks, which by default do nothing or return 0, so a subclass
 * overrides only what its screen uses. The shared lastChangeTime holds that listener's throttle
 * state.
 */
package app.ui.control

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.util.ByteUtils
import com.soldavel.lms.view.ColorButton
import com.soldavel.lms.view.ColorPickerView

abstract class ColorLightPanel : LevelHelper() {
    var titleTv: TextView? = null
    var brightnessIv: ImageView? = null
    var brightnessRightIv: ImageView? = null
    var colorTemperatureLL: LinearLayout? = null
    var colorTemperatureIv: ImageView? = null

    lateinit var brightnessTv: TextView
    lateinit var brightnessSeekBar: SeekBar
    lateinit var colorTemperatureTv: TextView
    lateinit var colorTemperatureSeekBar: SeekBar
    lateinit var colorTemperature2Tv: TextView
    lateinit var colorTemperatureSeekBar2: SeekBar
    lateinit var colorTemperature3Tv: TextView
    lateinit var colorTemperatureSeekBar3: SeekBar

    lateinit var brightnessValueTv: TextView
    lateinit var rgbValueTv: TextView
    lateinit var colorTemperatureLeftIv: ImageView
    lateinit var colorTemperatureRightIv: ImageView
    lateinit var colorTemperatureMinRangeTv: TextView
    lateinit var colorTemperatureMaxRangeTv: TextView

    lateinit var rgbAssignColorLL: LinearLayout
    lateinit var rgbRedBtn: ColorButton
    lateinit var rgbPinkBtn: ColorButton
    lateinit var rgbGreenBtn: ColorButton
    lateinit var rgbBlueDarkBtn: ColorButton
    lateinit var rgbBlueLightBtn: ColorButton
    lateinit var rgbYellowBtn: ColorButton
    lateinit var rgbWhiteBtn: ColorButton
    lateinit var rgbLineIv: ImageView
    lateinit var rgbColorCV: CardView
    lateinit var rgbColorPicker: ColorPickerView
    lateinit var rgbColorFL: FrameLayout

    /**
     * Time in ms of the last drag change passed on by ColorSeekListener; it starts at 0, so the
     * first change is always passed on.
     */
    var lastChangeTime: Long = 0

    open fun getBrightnessLevel(): Int = 0
    open fun getColorTemperatureLevel(): Int = 0
    open fun getCurrentRgbColor(): Int = 0
    open fun getColorTemperatureScale(): Int = 0
    open fun getRgbBrightness(): Int = 0
    open fun getRgbLevel(): Int = 0
    open fun getColorLevel(): Int = 0

    open fun onBrightnessStop(value: Int) = Unit
    open fun onColorTemperatureChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = Unit
    open fun onColorTemperatureStop(value: Int) = Unit
    open fun onBrightnessChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = Unit
    open fun onColorTemperature2Changed(seekBar: SeekBar, progress: Int, fromUser: Boolean) = Unit
    open fun onColorTemperature2Stop(value: Int) = Unit
    open fun onColorTemperature3Changed(value: Int) = Unit
    open fun onRgbChanged(color: Int, level: Int) = Unit
    open fun setBrightnessLevel(level: Int) = Unit
    open fun applyColorState(red: Int, green: Int, blue: Int, coldWhite: Int, warmWhite: Int, level: Int) = Unit
    open fun refresh() = Unit

    /**
     * Checks exactly one preset for values 1 to 7 (1 rgbRedBtn, 2 rgbPinkBtn, 3 rgbBlueDarkBtn, 4
     * rgbBlueLightBtn, 5 rgbGreenBtn, 6 rgbYellowBtn, 7 rgbWhiteBtn); any other value, such as 0,
     * leaves every button unchecked.
     */
    fun selectRgbColor(value: Int) {
        rgbRedBtn.isChecked = value == 1
        rgbPinkBtn.isChecked = value == 2
        rgbBlueDarkBtn.isChecked = value == 3
        rgbBlueLightBtn.isChecked = value == 4
        rgbGreenBtn.isChecked = value == 5
        rgbYellowBtn.isChecked = value == 6
        rgbWhiteBtn.isChecked = value == 7
    }

    /**
     * Works out 370 minus twice the value, so value 50 gives 270, then appends K to the label that
     * ByteUtils.toKelvinLabel builds with the given scale.
     */
    fun formatColorTemperature(value: Int, scale: Int): String {
        val temp = 153 + 217 - value * 2
        return "${ByteUtils.toKelvinLabel(temp, scale)}K"
    }

    /**
     * Applies one visibility to the picker, its frame, card, line image and preset-button row
     * together, so the RGB section shows or hides as a unit.
     */
    fun setRgbVisibility(visibility: Int) {
        rgbColorPicker.visibility = visibility
        rgbColorFL.visibility = visibility
        rgbColorCV.visibility = visibility
        rgbLineIv.visibility = visibility
        rgbAssignColorLL.visibility = visibility
    }
}
