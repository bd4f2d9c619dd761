package app.energy.listeners

//标头格式化
class ListLabelFormatter(private val xAxisValue: ArrayList<String>) : l.d.b.a.e.d() {

    override fun b(value: Float): String {
        // The index wraps modulo the list size. An empty list divides by zero.
        return xAxisValue[value.toInt() % xAxisValue.size]
    }
}
