/*
 * Carries one mutable Boolean, enabled, which the constructor requires and sets.
 */
package app.bean

class GatewayCC2538InstallFinishEvent(
    var enabled: Boolean
)
