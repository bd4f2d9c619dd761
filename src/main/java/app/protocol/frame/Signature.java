/*
 * Extracts a 2-byte signature from the start of a frame's field bytes.
 */
package app.protocol.frame;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;
import app.util.ByteUtils;
import app.util.EmptyBuffers;

public class Signature extends SecureFrame {
    public byte[] signature;

    public Signature(byte[] secureBytes) {
        super(secureBytes);
        this.signature = EmptyBuffers.BUFFER_2;
        parse(parseFields(secureBytes));
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) 0, (byte) 0};
    }

    /**
     * With fewer than 2 bytes, the constructor's EmptyBuffers.BUFFER_2 default stays. Otherwise
     * bytes 0 and 1 are copied and passed through ByteUtils.reverse2.
     */
    public void parse(byte[] raw) {
        if (raw.length >= 2) {
            this.signature = Arrays.copyOfRange(raw, 0, 2);
            this.signature = ByteUtils.reverse2(this.signature);
        }
    }
}
