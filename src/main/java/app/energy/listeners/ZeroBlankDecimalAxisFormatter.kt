/*
 * A chart axis formatter that leaves zero values blank and prints every other value with two
 * decimals through the shared helper.
 */
package app.energy.listeners

import app.util.ByteUtils as FormatHelper
import com.github.mikephil.charting.formatter.ValueFormatter

//数字转换
class ZeroBlankDecimalAxisFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return if (value == 0f) "" else FormatHelper.formatTwoDecimals(value)
    }
}
