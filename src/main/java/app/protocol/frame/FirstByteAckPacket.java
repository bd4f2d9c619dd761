/*
 * Wraps a SecureFrame and reads the first body byte after parseFields, so an empty body throws
 * from the constructor.
 */
package app.protocol.frame;

import l.a.b.frame.SecureFrame;

public class FirstByteAckPacket extends SecureFrame {

    public FirstByteAckPacket(byte[] frameBytes) {
        super(frameBytes);
        byte[] body = this.parseFields(frameBytes);
        byte firstByte = body[0];
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }
}
