package app.bean

/**
 * Wraps whether a device firmware install is running.
 */
class InstallStateEvent(
    var isTurnOn: Boolean
)
