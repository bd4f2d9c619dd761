/*
 * Splits a frame's field bytes into a two-byte head and a body holding everything after it.
 */
package app.protocol.frame;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;

public class Chunk extends SecureFrame {
    public byte[] body;
    public byte[] head;

    public Chunk(byte[] secureBytes) {
        super(secureBytes);
        parse(parseFields(secureBytes));
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) 0, (byte) 0};
    }

    /**
     * Throws when raw has fewer than 2 bytes; exactly 2 bytes gives an empty body.
     */
    public void parse(byte[] raw) {
        this.head = Arrays.copyOfRange(raw, 0, 2);
        this.body = Arrays.copyOfRange(raw, 2, raw.length);
    }
}
