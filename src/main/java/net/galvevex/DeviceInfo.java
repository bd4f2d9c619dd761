/*
 * Holds a code, value bytes, a checksum and extra bytes. extra starts as ten zero bytes unless the
 * full constructor replaces it.
 */
package net.galvevex;

public class DeviceInfo
{
    public byte code;
    public byte[] value;
    public byte[] extra = new byte[10];
    public byte checksum;
    public DeviceInfo() {}

    public DeviceInfo(byte code, byte[] value,byte checksum,byte[] extra) {
        this.code = code;
        this.value = value;
        this.checksum = checksum;
        this.extra =  extra;
    }


}
