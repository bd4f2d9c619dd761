package app.gateway.handler

/**
 * Function object that looks up the GatewayManager singleton's routeResolver on every call.
 */
object HolderAccessor : () -> ReaderStore {
    override operator fun invoke(): ReaderStore {
        return GatewayManager.getInstance().routeResolver
    }
}
