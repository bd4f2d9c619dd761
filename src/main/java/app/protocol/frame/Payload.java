/*
 * Decodes a frame into a kind byte at offset 0 and a 24-byte block from offsets 1 to 24.
 */
package app.protocol.frame;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;

public class Payload extends SecureFrame {
    public byte[] data3;
    public byte kind;

    public Payload(byte[] secureBytes) {
        super(secureBytes);
        this.kind = (byte) 0;
        parse(parseFields(secureBytes));
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) 0, (byte) 0};
    }

    /**
     * Needs at least one byte; input shorter than 25 bytes leaves data3 zero-padded.
     */
    public void parse(byte[] raw) {
        this.kind = raw[0];
        this.data3 = Arrays.copyOfRange(raw, 1, 25);
    }
}
