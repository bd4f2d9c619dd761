/*
 * Splits a SecureFrame body into a two-byte prefix and everything after it, via parseFields and
 * then parseBody.
 */
package app.protocol.frame;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;

public class PrefixedBodyPacket extends SecureFrame {
    public byte[] prefix;
    public byte[] payload;

    public PrefixedBodyPacket(byte[] frameBytes) {
        super(frameBytes);
        byte[] body = this.parseFields(frameBytes);
        this.parseBody(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }

    public void parseBody(byte[] bodyBytes) {
        byte[] prefix = Arrays.copyOfRange(bodyBytes, 0, 2);
        this.prefix = prefix;
        // A 2-byte body yields an empty payload. A body of 0 or 1 bytes makes this copy throw,
        // because its start lies past the end.
        byte[] content = Arrays.copyOfRange(bodyBytes, 2, bodyBytes.length);
        this.payload = content;
    }
}
