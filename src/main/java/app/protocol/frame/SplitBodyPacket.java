/*
 * Splits a SecureFrame body into a two-byte header and the remaining bytes as body.
 */
package app.protocol.frame;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;

public class SplitBodyPacket extends SecureFrame {
    public byte[] header;
    public byte[] body;

    public SplitBodyPacket(byte[] frameBytes) {
        super(frameBytes);
        byte[] body = this.parseFields(frameBytes);
        this.parseBody(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }

    public void parseBody(byte[] bodyBytes) {
        this.header = Arrays.copyOfRange(bodyBytes, 0, 2);
        // The body must have at least 2 bytes: a shorter one makes this copy throw, and exactly 2
        // gives an empty body.
        this.body = Arrays.copyOfRange(bodyBytes, 2, bodyBytes.length);
    }
}
