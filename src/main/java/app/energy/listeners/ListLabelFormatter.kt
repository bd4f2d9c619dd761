/*
 * Turns a chart axis value into a label by index, truncating then wrapping, so 13.7 with 12 labels
 * shows label 1.
 */
package app.energy.listeners

import com.github.mikephil.charting.formatter.ValueFormatter

//标头格式化
class ListLabelFormatter(private val xAxisValue: ArrayList<String>) : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        return xAxisValue[value.toInt() % xAxisValue.size]
    }
}
