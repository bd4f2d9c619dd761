/*
 * Decodes a fixed-layout frame into a mode byte and three 30-byte regions. The constructor hands
 * its input to the superclass, then parses whatever the superclass parseFields returns.
 */
package app.protocol.frame;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;
import app.util.EmptyBuffers;

public class Block extends SecureFrame {
    public byte[] body;
    public byte[] footer;
    public byte mode;
    public byte[] trailer;

    public Block(byte[] secureBytes) {
        super(secureBytes);
        this.mode = (byte) 0;
        this.body = EmptyBuffers.BUFFER_30;
        this.trailer = EmptyBuffers.BUFFER_30;
        this.footer = EmptyBuffers.BUFFER_30;
        parse(parseFields(secureBytes));
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) 0, (byte) 0};
    }

    /**
     * Needs at least 63 bytes or copyOfRange throws. Byte 2 is skipped, and input shorter than 93
     * bytes leaves footer zero-padded.
     */
    public void parse(byte[] raw) {
        byte reserved = raw[0];
        this.mode = raw[1];
        this.body = Arrays.copyOfRange(raw, 3, 33);
        this.trailer = Arrays.copyOfRange(raw, 33, 63);
        this.footer = Arrays.copyOfRange(raw, 63, 93);
    }
}
