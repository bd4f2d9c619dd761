/*
 * Keeps type and value as mutable properties; extra is taken but not kept.
 */
package app.bean

class TypedValue(var type: Byte, var value: Int, extra: Int)
