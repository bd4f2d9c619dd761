/*
 * Wraps one mutable integer count, required at construction.
 */
package app.bean

class RetryCount(
    var count: Int
)
