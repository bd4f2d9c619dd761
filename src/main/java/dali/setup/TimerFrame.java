/*
 * Builds a timer frame in the same layout as ScheduleFrame but with appendAuth type 38: the id and
 * four segment and tag pairs, with the last tag passed to ViewHelpers.addByteAndGet. The
 * constructor parses the resulting bytes.
 */
package dali.setup;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class TimerFrame extends GatewayFrame
{
    /**
     * The constructor sets this to false and no method here changes it, so callers set it after
     * construction.
     */
    public boolean recurring;

    public TimerFrame(final byte[] array, final String ip, final int port, final Gateway gateway) {
        super(array, ip, port, gateway);
        this.recurring = false;
        this.parseFields(array);
    }

    public static TimerFrame buildTimer(final Gateway gateway, final byte[] address, final byte id, final byte[] segment1, final byte tag1, final byte[] segment2, final byte tag2, final byte[] segment3, final byte tag3, final byte[] segment4, final byte tag4) {
        final FrameBuilder newPacket = ViewHelpers.newPacketWith((byte)4);
        ViewHelpers.appendAuth(gateway, newPacket, (byte)38);
        // The 1s count the id and the four tags; with empty segments the length is address length
        // + 5.
        final int length = address.length + 0 + 1 + segment1.length + 1 + segment2.length + 1 + segment3.length + 1 + segment4.length + 1;
        ViewHelpers.appendOrderWithTail(newPacket, ByteUtils.shortToBytesBigEndian(length), gateway, address);
        newPacket.append(id);
        newPacket.appendBytes(segment1);
        newPacket.append(tag1);
        newPacket.appendBytes(segment2);
        newPacket.append(tag2);
        newPacket.appendBytes(segment3);
        newPacket.append(tag3);
        newPacket.appendBytes(segment4);
        return new TimerFrame(ViewHelpers.addByteAndGet(tag4, newPacket.buffer, newPacket), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
