/*
 * Decodes a frame whose field bytes start with a major byte followed by a minor byte.
 */
package app.protocol.frame;

import l.a.b.frame.SecureFrame;

public class Level extends SecureFrame {
    public byte major;
    public byte minor;

    public Level(byte[] secureBytes) {
        super(secureBytes);
        this.major = (byte) 0;
        this.minor = (byte) 0;
        parse(parseFields(secureBytes));
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) 0, (byte) 0};
    }

    /**
     * Needs at least two bytes; a shorter array throws.
     */
    public void parse(byte[] raw) {
        this.major = raw[0];
        this.minor = raw[1];
    }
}
