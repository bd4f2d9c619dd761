/*
 * Decodes a frame header holding a type byte at offset 0 and a checksum byte at offset 25.
 */
package app.protocol.frame;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;

public class FrameHeader extends SecureFrame {
    public byte type;
    public byte checksum;

    public FrameHeader(byte[] secureBytes) {
        super(secureBytes);
        this.type = (byte) 0;
        this.checksum = (byte) 0;
        parse(parseFields(secureBytes));
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) 0, (byte) 0};
    }

    /**
     * raw must hold at least 26 bytes, or reading offset 25 throws.
     */
    public void parse(byte[] data) {
        this.type = data[0];
        Arrays.copyOfRange(data, 1, 25);
        this.checksum = data[25];
    }
}
