/*
 * Builds a power frame through ViewHelpers.appendAuth with type 34: the id, a 1, the value, a zero
 * and two EmptyBuffers.BUFFER_2 blocks, ending with a checksum and parsed at construction.
 */
package dali.setup;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.util.EmptyBuffers;
import app.ui.ViewHelpers;

public class PowerFrame extends GatewayFrame
{
    public PowerFrame(final byte[] array, final String ip, final int port, final Gateway gateway) {
        super(array, ip, port, gateway);
        this.parseFields(array);
    }

    public static PowerFrame buildPower(final Gateway gateway, final byte[] address, final byte id, final byte value) {
        final FrameBuilder newPacket = ViewHelpers.newPacketWith((byte)4);
        ViewHelpers.appendAuth(gateway, newPacket, (byte)34);
        // The four 1s count the id, the 1, the value and the zero, and the two buffers add their
        // own lengths, so the length tracks the appended bytes exactly.
        final int length = address.length + 0 + 1 + 1 + 1 + 1 + EmptyBuffers.BUFFER_2.length + EmptyBuffers.BUFFER_2.length;
        ViewHelpers.appendOrderWithTail(newPacket, ByteUtils.shortToBytesBigEndian(length), gateway, address);
        newPacket.append(id);
        newPacket.append((byte)1);
        newPacket.append(value);
        newPacket.append((byte)0);
        newPacket.appendBytes(EmptyBuffers.BUFFER_2);
        newPacket.appendBytes(EmptyBuffers.BUFFER_2);
        return new PowerFrame(newPacket.finishWithChecksum(), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
