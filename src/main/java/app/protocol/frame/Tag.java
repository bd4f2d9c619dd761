/*
 * Decodes a frame whose field bytes carry a single tag byte at offset 0.
 */
package app.protocol.frame;

import l.a.b.frame.SecureFrame;

public class Tag extends SecureFrame {
    public byte tag;

    public Tag(byte[] secureBytes) {
        super(secureBytes);
        this.tag = (byte) 0;
        parse(parseFields(secureBytes));
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) 0, (byte) 0};
    }

    /**
     * Throws on an empty array, since raw[0] is read unchecked.
     */
    public void parse(byte[] raw) {
        this.tag = raw[0];
    }
}
