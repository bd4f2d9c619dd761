/*
 * Wraps one mutable integer number, required at construction.
 */
package app.bean

class SequenceNumber(
    var number: Int
)
