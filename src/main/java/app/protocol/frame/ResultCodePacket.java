/*
 * Decodes a SecureFrame body whose first byte becomes resultCode.
 */
package app.protocol.frame;

import l.a.b.frame.SecureFrame;

public class ResultCodePacket extends SecureFrame {
    public byte resultCode;

    public ResultCodePacket(byte[] frameBytes) {
        super(frameBytes);
        this.resultCode = 0;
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
        byte resultCode = bodyBytes[0];
        this.resultCode = resultCode;
    }
}
