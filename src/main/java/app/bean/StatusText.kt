/*
 * Wraps one mutable string, named progress, required at construction.
 */
package app.bean

class StatusText(
    var progress: String
)
