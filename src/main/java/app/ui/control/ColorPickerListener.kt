package app.ui.control

import com.soldavel.lms.view.ColorPickerView

/**
 * 色彩选择器的拖动监听。
 * 拖动时立刻刷新色块背景，但最多每 300ms 才调用一次 [ColorLightPanel.applyColorState]。
 */
class ColorPickerListener(val owner: ColorLightPanel) : ColorPickerView.OnColorChangedListener {
    override fun onColorChanged(red: Int, green: Int, blue: Int, b: Int, c: Int, w: Int) {
        owner.rgbColorCV.setCardBackgroundColor(blue)
        val now = System.currentTimeMillis()
        if (now - owner.lastChangeTime > 300) {
            owner.applyColorState(red, green, blue, b, c, w)
            // The time is read after applyColorState returns, so a slow apply lengthens the gap
            // before the next one.
            owner.lastChangeTime = System.currentTimeMillis()
        }
    }
}
