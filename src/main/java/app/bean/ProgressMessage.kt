/*
 * Wraps one mutable progress string, required at construction.
 */
package app.bean

class ProgressMessage(
    var progress: String
)
