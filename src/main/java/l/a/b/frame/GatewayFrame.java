/*
 * Base for gateway frames: it keeps the destination ip, port and gateway, and parseFields decodes
 * a fixed layout into a two-byte length, a result code and a payload. Subclasses call parseFields
 * from their constructors.
 */
package l.a.b.frame;

import app.gateway.Gateway;
import app.util.ByteUtils;
import java.util.Arrays;

public class GatewayFrame extends Frame
{
    public final String ip;
    public final int port;
    public byte resultCode;
    public byte[] lengthBytes;
    public final Gateway gateway;
    public byte[] payload;

    public GatewayFrame(final byte[] array, final String ip, final int port, final Gateway gateway) {
        super(array);
        this.resultCode = 0;
        this.ip = ip;
        this.port = port;
        this.gateway = gateway;
    }

    @Override
    public byte[] toBytes() {
        return new byte[] { 0, 0 };
    }

    @Override
    public byte getCode() {
        return this.resultCode;
    }

    @Override
    public String describe() {
        return ByteUtils.toHexString(this.gateway.getGatewayMacAddress()) + " " + this.resultCode;
    }

    /**
     * Reads the length at 42..43, the result code at 44 and that many payload bytes from 45. Input
     * under 45 bytes throws, and a length running past the end pads the payload with zeros, as
     * Arrays.copyOfRange does.
     */
    public byte[] parseFields(final byte[] array) {
        final byte[] copyOfRange = Arrays.copyOfRange(array, 1, 25);
        final byte[] copyOfRange2 = Arrays.copyOfRange(array, 25, 41);
        final int n = 42;
        final byte b = array[41];
        final int n2 = 44;
        this.lengthBytes = Arrays.copyOfRange(array, n, n2);
        this.resultCode = array[n2];
        final byte[] lengthBytes = this.lengthBytes;
        final int n3 = 45;
        // Payload length is stored big-endian in two bytes, as the builders write it.
        this.payload = Arrays.copyOfRange(array, n3, n3 + ByteUtils.toShortBigEndian(lengthBytes));
        return this.payload;
    }
}
