/*
 * Decodes a SecureFrame body into a leading kind byte and the 24 bytes after it.
 */
package app.protocol.frame;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;

public class PayloadPacketC extends SecureFrame {
    public byte kind;
    public byte[] payload;

    public PayloadPacketC(byte[] frameBytes) {
        super(frameBytes);
        this.kind = 0;
        byte[] body = this.parseFields(frameBytes);
        this.parseBody(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }

    public void parseBody(byte[] bodyBytes) {
        byte kind = bodyBytes[0];
        this.kind = kind;
        // payload always holds 24 bytes because copyOfRange pads with zeros: a 10-byte body gives
        // 9 data bytes and 15 zeros. An empty body has already thrown at index 0.
        byte[] content = Arrays.copyOfRange(bodyBytes, 1, 25);
        this.payload = content;
    }
}
