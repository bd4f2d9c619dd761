/*
 * Wraps one mutable Boolean, enabled, which must be passed when constructed.
 */
package app.bean

class ModifyPasswordEvent(
    var enabled: Boolean
)
