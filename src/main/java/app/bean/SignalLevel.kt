/*
 * Wraps one mutable integer level, required at construction.
 */
package app.bean

class SignalLevel(
    var level: Int
)
