/*
 * Holds two mutable strings, newAdd and updated, both required at construction.
 */
package app.bean

class DeviceAddressChange(
    var newAdd: String,
    var updated: String
)
