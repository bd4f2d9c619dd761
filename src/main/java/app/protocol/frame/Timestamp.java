/*
 * Passes a frame's bytes to the superclass and parses the field bytes, declaring no fields of its
 * own.
 */
package app.protocol.frame;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;

public class Timestamp extends SecureFrame {
    public Timestamp(byte[] secureBytes) {
        super(secureBytes);
        parse(parseFields(secureBytes));
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) 0, (byte) 0};
    }

    /**
     * Needs at least 15 bytes, because copyOfRange throws once a start offset passes raw.length;
     * the shorter tail of the last slice is zero-padded.
     */
    public void parse(byte[] raw) {
        byte reserved = raw[0];
        Arrays.copyOfRange(raw, 1, 5);
        Arrays.copyOfRange(raw, 5, 9);
        Arrays.copyOfRange(raw, 9, 13);
        Arrays.copyOfRange(raw, 13, 15);
        Arrays.copyOfRange(raw, 15, 17);
    }
}
