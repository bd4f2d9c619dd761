/*
 * Decodes a SecureFrame body by storing its second byte as value.
 */
package app.protocol.frame;

import l.a.b.frame.SecureFrame;

public class PairBytePacketC extends SecureFrame {
    public byte value;

    public PairBytePacketC(byte[] frameBytes) {
        super(frameBytes);
        this.value = 0;
        byte[] body = this.parseFields(frameBytes);
        this.parseBody(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }

    /**
     * Byte 0 is read but not stored; a body under 2 bytes throws.
     */
    public void parseBody(byte[] bodyBytes) {
        byte skipped = bodyBytes[0];
        byte value = bodyBytes[1];
        this.value = value;
    }
}
