/*
 * Decodes a frame whose field bytes carry a level byte followed by a minor byte.
 */
package app.protocol.frame;

import l.a.b.frame.SecureFrame;

public class Version extends SecureFrame {
    public byte level;
    public byte minor;

    public Version(byte[] secureBytes) {
        super(secureBytes);
        this.level = (byte) 0;
        parse(parseFields(secureBytes));
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) 0, (byte) 0};
    }

    /**
     * Needs at least two bytes; minor gets its value only here.
     */
    public void parse(byte[] raw) {
        this.level = raw[0];
        this.minor = raw[1];
    }
}
