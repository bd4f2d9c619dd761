/*
 * Decodes a SecureFrame body into fieldA and fieldB from bytes 0 and 1 and fieldC from byte 4.
 */
package app.protocol.frame;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;

public class TripleFieldPacket extends SecureFrame {
    public byte fieldA;
    public byte fieldB;
    public byte fieldC;

    public TripleFieldPacket(byte[] frameBytes) {
        super(frameBytes);
        this.fieldA = 0;
        this.fieldB = 0;
        this.fieldC = 0;
        byte[] body = this.parseFields(frameBytes);
        this.parseBody(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }

    public void parseBody(byte[] bodyBytes) {
        byte fieldA = bodyBytes[0];
        this.fieldA = fieldA;
        byte fieldB = bodyBytes[1];
        this.fieldB = fieldB;
        // Bytes 2–3 are copied but not stored. Index 4 is read next, so the body needs at least 5
        // bytes or the constructor throws.
        byte[] skipped = Arrays.copyOfRange(bodyBytes, 2, 4);
        byte fieldC = bodyBytes[4];
        this.fieldC = fieldC;
    }
}
