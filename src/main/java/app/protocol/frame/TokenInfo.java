/*
 * Decodes a token record made of a two-byte serial, a status byte, two two-byte segments and 8
 * data bytes, and can render data2 plus status as a hex string.
 */
package app.protocol.frame;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;
import app.util.ByteUtils;

public class TokenInfo extends SecureFrame {
    public byte[] data2;
    public byte[] segmentA;
    public byte[] segmentB;
    public byte[] serial;
    public byte status;

    public TokenInfo(byte[] secureBytes) {
        super(secureBytes);
        this.status = (byte) 0;
        parse(parseFields(secureBytes));
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) 0, (byte) 0};
    }

    /**
     * Appends ByteUtils.toHexByte of each data2 byte in order, then of status, so status always
     * comes last.
     */
    public String toHex() {
        byte[] d2 = this.data2;
        byte statusCode = this.status;
        StringBuilder ret = new StringBuilder();
        for (byte b : d2) {
            ret.append(ByteUtils.toHexByte(Byte.valueOf(b).byteValue()));
        }
        ret.append(ByteUtils.toHexByte(statusCode));
        return ret.toString();
    }

    /**
     * Needs at least 7 bytes or copyOfRange throws. The three 2-byte fields pass through reverse2,
     * and data2 is zero-padded when raw is shorter than 15 bytes.
     */
    public void parse(byte[] raw) {
        this.serial = Arrays.copyOfRange(raw, 0, 2);
        this.serial = ByteUtils.reverse2(this.serial);
        this.status = raw[2];
        this.segmentA = Arrays.copyOfRange(raw, 3, 5);
        this.segmentA = ByteUtils.reverse2(this.segmentA);
        this.segmentB = Arrays.copyOfRange(raw, 5, 7);
        this.segmentB = ByteUtils.reverse2(this.segmentB);
        this.data2 = Arrays.copyOfRange(raw, 7, 15);
    }
}
