package app.protocol.frame;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;
import app.util.ByteUtils;

public class LengthPrefixedPacket extends SecureFrame {
    public byte[] length;
    public byte status;

    public LengthPrefixedPacket(byte[] frameBytes) {
        super(frameBytes);
        this.length = new byte[2];
        this.status = 0;
        byte[] body = this.parseFields(frameBytes);
        this.parseBody(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }

    /**
     * Combines the two length bytes through sumUnsigned, as the page-count methods do.
     */
    public int getLength() {
        return ByteUtils.sumUnsigned(this.length);
    }

    /**
     * Two length bytes, then the status at byte 2. Bodies under three bytes throw.
     */
    public void parseBody(byte[] bodyBytes) {
        byte[] length = Arrays.copyOfRange(bodyBytes, 0, 2);
        this.length = length;
        byte status = bodyBytes[2];
        this.status = status;
    }
}
