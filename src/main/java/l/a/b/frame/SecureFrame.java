/*
 * Abstract frame with a sequence number, MAC address, enable flag and token, decoded by
 * parseFields. verifyChecksum runs only when the flag is nonzero, and the flag stays 0 until
 * parsing, so parseFields must come first or the check fails.
 */
package l.a.b.frame;

import app.util.ByteUtils;
import java.util.Arrays;

public abstract class SecureFrame extends Frame
{
    public byte sequence;
    public byte[] macAddress;
    public byte enabled;
    public byte[] token;
    public byte resultCode;
    public byte[] payload;

    public SecureFrame(final byte[] array) {
        super(array);
        this.enabled = 0;
    }

    @Override
    public byte getCode() {
        return this.resultCode;
    }

    @Override
    public String describe() {
        return ByteUtils.toHexString(this.macAddress) + " " + this.resultCode;
    }

    @Override
    public boolean verifyChecksum() {
        return this.enabled != 0 && super.verifyChecksum();
    }

    public byte getFlag() {
        return this.enabled;
    }

    public byte[] parseFields(final byte[] array) {
        // The stored sequence is one more than byte 1 and wraps within a byte, so 127 becomes
        // -128.
        this.sequence = (byte)(array[1] + 1);
        this.macAddress = Arrays.copyOfRange(array, 2, 8);
        this.enabled = array[8];
        this.token = Arrays.copyOfRange(array, 9, 11);
        this.resultCode = array[11];
        // The payload runs from index 12 to just before the checksum byte; arrays under 13 bytes
        // throw.
        this.payload = Arrays.copyOfRange(array, 12, array.length - 1);
        return this.payload;
    }
}
