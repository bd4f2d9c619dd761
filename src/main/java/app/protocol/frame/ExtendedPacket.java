/*
 * Decodes a SecureFrame body into a two-byte header, four flag bytes and, for ten-byte bodies,
 * four extra bytes. The constructor zeroes every byte and clears hasExtension before parseBody, so
 * these keep their defaults when the extension is absent.
 */
package app.protocol.frame;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;

public class ExtendedPacket extends SecureFrame {
    public byte[] header;
    public byte flagS;
    public byte flagT;
    public byte flagU;
    public byte flagV;
    public byte extraW;
    public byte extraX;
    public byte extraY;
    public byte extraZ;
    /**
     * Set only when the body is exactly 10 bytes and extraW to extraZ were read.
     */
    public boolean hasExtension;

    public ExtendedPacket(byte[] frameBytes) {
        super(frameBytes);
        this.flagS = 0;
        this.flagT = 0;
        this.flagU = 0;
        this.flagV = 0;
        this.extraW = 0;
        this.extraX = 0;
        this.extraY = 0;
        this.extraZ = 0;
        this.hasExtension = false;
        byte[] body = this.parseFields(frameBytes);
        this.parseBody(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }

    public void parseBody(byte[] bodyBytes) {
        // Indices 2–5 are read after the header, so the body needs at least 6 bytes.
        byte[] header = Arrays.copyOfRange(bodyBytes, 0, 2);
        this.header = header;
        byte flagS = bodyBytes[2];
        this.flagS = flagS;
        byte flagT = bodyBytes[3];
        this.flagT = flagT;
        byte flagU = bodyBytes[4];
        this.flagU = flagU;
        byte flagV = bodyBytes[5];
        this.flagV = flagV;
        // The length must be exactly 10: an 8-byte or 12-byte body leaves the extras at 0 and
        // hasExtension false.
        if (bodyBytes.length == 10) {
            byte extraW = bodyBytes[6];
            this.extraW = extraW;
            byte extraX = bodyBytes[7];
            this.extraX = extraX;
            byte extraY = bodyBytes[8];
            this.extraY = extraY;
            byte extraZ = bodyBytes[9];
            this.extraZ = extraZ;
            this.hasExtension = true;
        }

    }
}
