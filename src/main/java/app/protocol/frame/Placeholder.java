/*
 * Wraps a frame with no fields of its own; the constructor runs the superclass parseFields and
 * keeps nothing from its result.
 */
package app.protocol.frame;

import l.a.b.frame.SecureFrame;

public class Placeholder extends SecureFrame {
    public Placeholder(byte[] secureBytes) {
        super(secureBytes);
        parseFields(secureBytes);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) 0, (byte) 0};
    }
}
