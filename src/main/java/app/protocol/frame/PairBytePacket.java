/*
 * Decodes a SecureFrame body whose first two bytes become first and second, via parseFields and
 * then parseBody.
 */
package app.protocol.frame;

import l.a.b.frame.SecureFrame;

public class PairBytePacket extends SecureFrame {
    public byte first;
    public byte second;

    public PairBytePacket(byte[] frameBytes) {
        super(frameBytes);
        this.first = 0;
        this.second = 0;
        byte[] body = this.parseFields(frameBytes);
        this.parseBody(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }

    /**
     * A body under 2 bytes throws from the constructor; extra bytes are ignored.
     */
    public void parseBody(byte[] bodyBytes) {
        byte first = bodyBytes[0];
        this.first = first;
        byte second = bodyBytes[1];
        this.second = second;
    }
}
