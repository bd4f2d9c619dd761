/*
 * Wraps one mutable Boolean, enabled, which has no default and must be given at construction.
 */
package app.bean

class OptionFlag(
    var enabled: Boolean
)
