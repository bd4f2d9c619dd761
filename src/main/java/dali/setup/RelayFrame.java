/*
 * Builds a relay frame the same way as a query frame but with appendAuth type 22: a
 * length-prefixed address, then the id passed to ViewHelpers.addByteAndGet, whose bytes the
 * constructor parses.
 */
package dali.setup;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class RelayFrame extends GatewayFrame
{
    public RelayFrame(final byte[] array, final String ip, final int port, final Gateway gateway) {
        super(array, ip, port, gateway);
        this.parseFields(array);
    }

    public static RelayFrame buildRelay(final Gateway gateway, final byte[] address, final byte id, final byte[] extra) {
        final FrameBuilder newPacket = ViewHelpers.newPacketWith((byte)4);
        ViewHelpers.appendAuth(gateway, newPacket, (byte)22);
        // Address length plus one id byte; a two-byte address gives 3.
        final int length = address.length + 0 + 1;
        ViewHelpers.appendOrderWithTail(newPacket, ByteUtils.shortToBytesBigEndian(length), gateway, address);
        return new RelayFrame(ViewHelpers.addByteAndGet(id, newPacket.buffer, newPacket), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
