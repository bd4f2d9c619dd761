/*
 * Decodes a SecureFrame: the constructor takes the body from parseFields and hands it to
 * parseHeader, which reads a two-byte id and two length bytes.
 */
package app.device.packet;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;

public class ByteHeaderPacket extends SecureFrame {

    public ByteHeaderPacket(byte[] frameBytes) {
        super(frameBytes);
        byte[] body = this.parseFields(frameBytes);
        this.parseHeader(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }


    /**
     * Index 3 is read, so a body under 4 bytes throws from the constructor.
     */
    public void parseHeader(byte[] bodyBytes) {
        byte[] packetId = Arrays.copyOfRange(bodyBytes, 0, 2);
        byte payloadLength = bodyBytes[2];
        byte payloadLength2 = bodyBytes[3];
    }
}
