/*
 * Immutable record of a flag plus integer stm and cc version values.
 */
package app.bean

internal class VersionRecord(
    val isFlag: Boolean,
    val stmVersion: Int,
    val ccVersion: Int
)
