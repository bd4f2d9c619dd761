/*
 * Holds a device frame tagged with an account string and port, and decodes the MAC address, result
 * code and payload only when parseFields is called. Until then resultCode is 0, macAddress is
 * EmptyBuffers.BUFFER_6 and payload is null.
 */
package l.a.b.frame;

import app.util.ByteUtils;
import app.util.EmptyBuffers;
import java.util.Arrays;

public class DeviceFrame extends Frame
{
    public byte[] macAddress;
    public byte resultCode;
    public byte[] payload;
    public final String account;
    public final int port;

    public DeviceFrame(final byte[] array, final String account, final int port) {
        super(array);
        this.macAddress = EmptyBuffers.BUFFER_6;
        this.resultCode = 0;
        this.account = account;
        this.port = port;
    }

    @Override
    public byte getCode() {
        return this.resultCode;
    }

    @Override
    public String describe() {
        return ByteUtils.toHexString(this.macAddress) + " " + this.resultCode;
    }

    /**
     * Fixed layout: the MAC is at 1..6, the result code at index 50 and the payload from 51 up to
     * but not including the last byte. The array needs at least 52 bytes, which gives an empty
     * payload; shorter input throws.
     */
    public byte[] parseFields(final byte[] array) {
        final int length = array.length;
        this.macAddress = Arrays.copyOfRange(array, 1, 7);
        int i = 7;
        Arrays.copyOfRange(array, i, i += 24);
        Arrays.copyOfRange(array, i, i += 16);
        final int n = i + 1;
        final byte b = array[i];
        final int n2 = i = n + 2;
        Arrays.copyOfRange(array, n, n2);
        this.resultCode = array[i++];
        this.payload = Arrays.copyOfRange(array, i, length - 1);
        return this.payload;
    }

    @Override
    public byte[] toBytes() {
        return new byte[2];
    }
}
