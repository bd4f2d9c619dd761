/*
 * Throttles color-picker drags: the swatch updates on every move, but the full color state is
 * applied at most once per 300 ms.
 */
package app.ui.control

import com.soldavel.lms.view.ColorPickerView

/**
 * 色彩选择器的拖动监听。
 * 拖动时立刻刷新色块背景，但最多每 300ms 才调用一次 [ColorLightPanel.applyColorState]。
 */
class ColorPickerListener(val owner: ColorLightPanel) : ColorPickerView.OnColorChangedListener {
    override fun onColorChanged(x: Int, y: Int, color: Int, r: Int, g: Int, b: Int) {
        owner.rgbColorCV.setCardBackgroundColor(color)
        val now = System.currentTimeMillis()
        // With lastChangeTime at 1000, a move at 1200 only recolors the swatch, while one at 1350
        // is applied; the stamp is taken after applyColorState returns.
        if (now - owner.lastChangeTime > 300) {
            owner.applyColorState(x, y, color, r, g, b)
            owner.lastChangeTime = System.currentTimeMillis()
        }
    }
}
