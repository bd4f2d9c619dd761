package app.device.model;

/**
 * One device state record of an energy error report: the device MAC and endpoint with the date
 * and time of the state, then the name and picture looked up in the database for the list.
 */
public class DeviceStateInfo {
    public byte[] deviceMac = new byte[8];
    public byte endpoint = 0;
    /**
     * MAC in hex followed by the endpoint, one key per device channel.
     */
    public String deviceId = "";
    public String errorDate = "";
    public String errorTime = "";
    public String deviceName = "";
    public int deviceImage = 0;
}
