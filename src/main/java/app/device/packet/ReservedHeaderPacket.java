/*
 * Decodes a SecureFrame: parseFields yields the body, then parseHeader reads a two-byte command
 * followed by the ack and encryption flag bytes.
 */
package app.device.packet;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;

public class ReservedHeaderPacket extends SecureFrame {

    public ReservedHeaderPacket(byte[] frameBytes) {
        super(frameBytes);
        byte[] body = this.parseFields(frameBytes);
        this.parseHeader(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }


    public void parseHeader(byte[] bodyBytes) {
        byte[] command = Arrays.copyOfRange(bodyBytes, 0, 2);
        // Needs a body of at least 4 bytes; shorter input throws from the constructor.
        byte needsAck = bodyBytes[2];
        byte encrypted = bodyBytes[3];
    }
}
