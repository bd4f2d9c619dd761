/*
 * Decodes a SecureFrame body into two two-byte addresses plus flag and status bytes, all taken
 * from offsets 12 to 17. The constructor sets zero defaults first, and parseBody then overwrites
 * them.
 */
package app.protocol.frame;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;

public class AddressPairPacket extends SecureFrame {
    public byte[] addressA;
    public byte[] addressB;
    public byte flag;
    public byte status;

    public AddressPairPacket(byte[] frameBytes) {
        super(frameBytes);
        this.addressA = new byte[2];
        this.addressB = new byte[2];
        this.flag = 0;
        this.status = 0;
        byte[] body = this.parseFields(frameBytes);
        this.parseBody(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }

    /**
     * Bytes 0–11 are not read, but index 17 is, so the body needs at least 18 bytes.
     */
    public void parseBody(byte[] bodyBytes) {
        byte[] addressA = Arrays.copyOfRange(bodyBytes, 12, 14);
        this.addressA = addressA;
        byte[] addressB = Arrays.copyOfRange(bodyBytes, 14, 16);
        this.addressB = addressB;
        byte flag = bodyBytes[16];
        this.flag = flag;
        byte status = bodyBytes[17];
        this.status = status;
    }
}
