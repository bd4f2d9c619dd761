/*
 * Clamps levels: percent text to 0–100, ±3 steps to 2..254, so 253+3 gives 254.
 */
package app.ui.control

abstract class LevelHelper {
    fun formatPercent(level: Int): String =
        "${level.coerceIn(0, 100)}%"

    fun clampLevel(level: Int): Int = when {
        level > 0xfe -> 0xfe
        level <= 1 -> 2
        else -> level
    }

    fun adjustLevel(level: Int, decrease: Boolean): Int {
        val adjusted = if (decrease) level - 3 else level + 3
        return clampLevel(adjusted)
    }
}
