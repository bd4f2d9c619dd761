/*
 * Wraps a SecureFrame, running parseFields on the frame but reading nothing from its body.
 */
package app.protocol.frame;

import l.a.b.frame.SecureFrame;

public class EmptyPayloadPacket extends SecureFrame {

    public EmptyPayloadPacket(byte[] frameBytes) {
        super(frameBytes);
        this.parseFields(frameBytes);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }
}
