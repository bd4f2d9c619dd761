/*
 * Decodes a SecureFrame body, keeping the account index from byte 1 while also reading a four-byte
 * command and two flag bytes.
 */
package app.protocol.frame;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;

public class QuadHeaderPacket extends SecureFrame {
    /**
     * The logged-in account's index in the gateway: body byte 1 (byte 0 is the status, 0x00).
     */
    public byte accountIndex;

    public QuadHeaderPacket(byte[] frameBytes) {
        super(frameBytes);
        byte[] parseFields = this.parseFields(frameBytes);
        this.parseBody(parseFields);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }

    /**
     * Index 5 is read, so the body needs at least 6 bytes; the command span 0–3 includes the
     * account index byte.
     */
    public void parseBody(byte[] bodyBytes) {
        byte[] command = Arrays.copyOfRange(bodyBytes, 0, 4);
        this.accountIndex = bodyBytes[1];
        byte needsAck = bodyBytes[4];
        byte encrypted = bodyBytes[5];
    }
}
