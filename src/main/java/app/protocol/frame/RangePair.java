/*
 * Decodes two 2-byte values, first from offsets 1 to 2 and second from 3 to 4, skipping byte 0.
 */
package app.protocol.frame;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;

public class RangePair extends SecureFrame {
    public byte[] first;
    public byte[] second;

    public RangePair(byte[] secureBytes) {
        super(secureBytes);
        parse(parseFields(secureBytes));
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) 0, (byte) 0};
    }

    /**
     * Needs at least 3 bytes or copyOfRange throws; fewer than 5 bytes zero-pads second.
     */
    public void parse(byte[] raw) {
        byte reserved = raw[0];
        this.first = Arrays.copyOfRange(raw, 1, 3);
        this.second = Arrays.copyOfRange(raw, 3, 5);
    }
}
