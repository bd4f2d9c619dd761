/*
 * Wraps one mutable progress string, required at construction.
 */
package app.bean

class ProgressText(
    var progress: String
)
