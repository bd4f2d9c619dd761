package app.bean

/**
 * The answer of a motion (microwave) sensor group to a parameter setting: which group (address,
 * endpoint, gateway), whether it succeeded, and the on/off state and brightness block it carries.
 */
class MicrowaveGroupParamsEvent(
    var deviceAddress: ByteArray,
    var endpoint: Byte,
    var gatewayInfoIndex: Int
) {
    var isSuccess = false
    var hasActiveState = false
    var isActive: Byte = 0
    var hasBrightness = false
    var maxBrightness = 0
    var midBrightness = 0
    var minBrightness = 0
    var maxBrightnessKeepTime = 0
    var midBrightnessKeepTime = 0
    var adValue = 0
}
