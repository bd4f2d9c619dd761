/*
 * Four mutable strings: newAdd, online, remoteOnline and offline, all required.
 */
package app.bean

class DeviceOnlineStatus(
    var newAdd: String,
    var online: String,
    var remoteOnline: String,
    var offline: String
)
