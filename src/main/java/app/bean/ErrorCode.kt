/*
 * Wraps one mutable integer code, required at construction.
 */
package app.bean

class ErrorCode(var code: Int)
