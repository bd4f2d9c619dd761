/*
 * Same four fields as DeviceAddressInfo: address bytes, type, handle, flags.
 */
package app.bean

class DeviceAddressRecord(
    var deviceAddress: ByteArray,
    var addressType: Byte,
    var handle: Int,
    var flags: Int
)
