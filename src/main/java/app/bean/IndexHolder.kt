/*
 * Wraps one mutable integer index, required at construction.
 */
package app.bean

class IndexHolder(
    var index: Int
)
