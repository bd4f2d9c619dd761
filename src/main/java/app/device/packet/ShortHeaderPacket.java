/*
 * Decodes a SecureFrame: parseFields yields the body, then parseHeader reads a two-byte data type
 * followed by two device status bytes.
 */
package app.device.packet;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;

public class ShortHeaderPacket extends SecureFrame {

    public ShortHeaderPacket(byte[] frameBytes) {
        super(frameBytes);
        byte[] body = this.parseFields(frameBytes);
        this.parseHeader(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }


    public void parseHeader(byte[] bodyBytes) {
        byte[] dataType = Arrays.copyOfRange(bodyBytes, 0, 2);
        // Needs a body of at least 4 bytes; shorter input throws from the constructor.
        byte deviceStatus = bodyBytes[2];
        byte deviceStatusLv2 = bodyBytes[3];
    }
}
