package app.bean

/**
 * Reordering entries would change the ordinals listed in the inline comment.
 */
enum class DeviceMode {
    OnOff, PowerInfo //OnOff = 0, PowerInfo = 1
}
