/*
 * Decodes a SecureFrame body into an address, a mode byte and a two-byte payload. Until parseBody
 * assigns fresh copies, the defaults point at the shared EmptyBuffers.BUFFER_2.
 */
package app.protocol.frame;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;
import app.util.ByteUtils;
import app.util.EmptyBuffers;

public class AddressedPacket extends SecureFrame {
    public byte[] address;
    public byte mode;
    public byte[] payload;

    public AddressedPacket(byte[] frameBytes) {
        super(frameBytes);
        this.address = EmptyBuffers.BUFFER_2;
        this.mode = 0;
        this.payload = EmptyBuffers.BUFFER_2;
        byte[] body = this.parseFields(frameBytes);
        this.parseBody(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }

    public void parseBody(byte[] bodyBytes) {
        byte[] address = Arrays.copyOfRange(bodyBytes, 0, 2);
        this.address = address;
        // The raw copy is replaced by ByteUtils.reverse2's result, so address holds the converted
        // form.
        this.address = ByteUtils.reverse2(address);
        byte mode = bodyBytes[2];
        this.mode = mode;
        // This copy is zero-padded when the body has 3 or 4 bytes; a body of 2 bytes or fewer has
        // already thrown at index 2.
        byte[] payload = Arrays.copyOfRange(bodyBytes, 3, 5);
        this.payload = payload;
    }
}
