/*
 * Decodes a SecureFrame body whose first byte becomes ackCode.
 */
package app.protocol.frame;

import l.a.b.frame.SecureFrame;

public class SingleByteAckPacket extends SecureFrame {
    public byte ackCode;

    public SingleByteAckPacket(byte[] frameBytes) {
        super(frameBytes);
        this.ackCode = 0;
        byte[] body = this.parseFields(frameBytes);
        this.parseBody(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }

    /**
     * An empty body throws from the constructor; any further bytes are ignored.
     */
    public void parseBody(byte[] bodyBytes) {
        byte ackCode = bodyBytes[0];
        this.ackCode = ackCode;
    }
}
