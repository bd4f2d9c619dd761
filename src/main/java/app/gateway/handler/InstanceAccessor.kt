/*
 * Function object that returns the GatewayManager singleton each time it is invoked.
 */
package app.gateway.handler

object InstanceAccessor : () -> GatewayManager {
    override operator fun invoke(): GatewayManager {
        return GatewayManager.getInstance()
    }
}
