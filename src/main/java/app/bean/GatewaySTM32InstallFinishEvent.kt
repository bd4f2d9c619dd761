/*
 * One mutable Boolean field, enabled, that every constructor call must supply.
 */
package app.bean

class GatewaySTM32InstallFinishEvent(
    var enabled: Boolean
)
