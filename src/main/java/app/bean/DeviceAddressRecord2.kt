/*
 * Immutable pairing of a DeviceInfo with its raw address bytes and an online flag.
 */
package app.bean

import app.gateway.DeviceInfo

class DeviceAddressRecord2(
    val device: DeviceInfo,
    val deviceAddress: ByteArray,
    val isOnline: Boolean
)
