/*
 * Base for command and report classes, giving each a sequence number, a payload that starts as two
 * zero bytes, and a flag byte.
 */
package app.bean

open class CommandBase {
    var sequence = 0
    var payload: ByteArray = byteArrayOf(0, 0)
    var flags = 0.toByte()
}
