/*
 * Decodes a frame whose field bytes carry a single code byte at offset 0.
 */
package app.protocol.frame;

import l.a.b.frame.SecureFrame;

public class Code extends SecureFrame {
    public byte code;

    public Code(byte[] secureBytes) {
        super(secureBytes);
        this.code = (byte) 0;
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
        this.code = raw[0];
    }
}
