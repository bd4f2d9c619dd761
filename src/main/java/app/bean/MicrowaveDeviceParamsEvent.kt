package app.bean

/**
 * A motion (microwave) sensor's parameters as its device reports them: which device (address, endpoint,
 * gateway), error and on/off state, the three brightness levels with their keep times, the AD values,
 * the response count settings, the fade time and the detect mode.
 */
class MicrowaveDeviceParamsEvent(
    var deviceAddress: ByteArray,
    var endpoint: Byte,
    var gatewayInfoIndex: Int
) {
    var hasError = 0
    var isActive: Byte = 0
    var maxBrightness = 0
    var midBrightness = 0
    var minBrightness = 0
    var maxBrightnessKeepTime = 0
    var midBrightnessKeepTime = 0
    var adValue = 0
    var currentAdValue = 0
    var responseCountWaitTime = 0
    var responseCount = 0
    var fadeTime = 0
    var detectMode = 0
}
