/*
 * Device address bytes with address type, handle and flags, all mutable.
 */
package app.bean

class DeviceAddressInfo(
    var deviceAddress: ByteArray,
    var addressType: Byte,
    var handle: Int,
    var flags: Int
)
