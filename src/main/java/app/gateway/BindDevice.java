package app.gateway;

/**
 * One row of BindDeviceTable: the device that owns the bind (bindInfoIndex), its number and channel on
 * the gateway, and up to four bound device indexes (0 where a slot is empty). Public mutable fields,
 * zero defaults, no accessors.
 */
public class BindDevice {
    public int bindInfoIndex = 0;
    public int gatewayInfoIndex = 0;
    public int bindInGatewayIndex = 0;
    public int bindChannelInfo = 0;
    public int deviceInfoIndex = 0;
    public int deviceInfoIndex2 = 0;
    public int deviceInfoIndex3 = 0;
    public int deviceInfoIndex4 = 0;
}
