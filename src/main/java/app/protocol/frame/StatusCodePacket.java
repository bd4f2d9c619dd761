/*
 * Decodes a SecureFrame body whose first byte becomes statusCode.
 */
package app.protocol.frame;

import l.a.b.frame.SecureFrame;

public class StatusCodePacket extends SecureFrame {
    public byte statusCode;

    public StatusCodePacket(byte[] frameBytes) {
        super(frameBytes);
        this.statusCode = 0;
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
        byte statusCode = bodyBytes[0];
        this.statusCode = statusCode;
    }
}
