package app.energy.listeners

import app.util.FormatHelper

//数字转换
class ZeroBlankDecimalFormatter : l.d.b.a.e.d() {
    /**
     * A zero value shows as blank text. Other values go through getFormatDecimal2.
     */
    override fun b(value: Float): String {
        return if (value == 0f) "" else FormatHelper.getFormatDecimal2(value)
    }
}
