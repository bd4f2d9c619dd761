/*
 * Decodes a SecureFrame whose body starts with a two-byte version, a direction byte and two flag
 * bytes, which parseHeader reads right after parseFields.
 */
package app.device.packet;

import java.util.Arrays;

import l.a.b.frame.SecureFrame;

public class RangeHeaderPacket extends SecureFrame {

    public RangeHeaderPacket(byte[] frameBytes) {
        super(frameBytes);
        byte[] body = this.parseFields(frameBytes);
        this.parseHeader(body);
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{0, 0};
    }


    public void parseHeader(byte[] bodyBytes) {
        byte[] sessionVersion = Arrays.copyOfRange(bodyBytes, 0, 2);
        byte packetDirection = bodyBytes[2];
        // copyOfRange pads with zeros, so a 3- or 4-byte body still parses; a body under 3 bytes
        // throws.
        byte[] flags = Arrays.copyOfRange(bodyBytes, 3, 5);
    }
}
