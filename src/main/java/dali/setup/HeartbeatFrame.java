/*
 * Builds heartbeat frames with a fixed body: address, id, the error code, function byte 2, args
 * 1,0,1,0 and a zero count, with no data. The leading part comes from ViewHelpers.appendAuth with
 * type 1, and the frame is addressed to the gateway's local port.
 */
package dali.setup;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import net.prinorix.ProtocolCodes;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class HeartbeatFrame extends GatewayFrame
{
    public HeartbeatFrame(final byte[] array, final String ip, final int port, final Gateway gateway) {
        super(array, ip, port, gateway);
        this.parseFields(array);
    }

    public static HeartbeatFrame buildHeartbeat(final Gateway gateway, final byte[] address, final byte id) {
        final byte[] errorCode = ProtocolCodes.ERROR_CODE;
        final byte[] empty = new byte[0];
        final FrameBuilder newPacket = ViewHelpers.newPacketWith((byte)4);
        ViewHelpers.appendAuth(gateway, newPacket, (byte)1);
        // With no data, the length is address length + 1 + error code length + 6; a two-byte
        // address and a two-byte code give 11.
        final int length = address.length + 0 + 1 + errorCode.length + 1 + 1 + 1 + 1 + 1 + 1 + 0;
        ViewHelpers.appendOrderWithTail(newPacket, ByteUtils.shortToBytesBigEndian(length), gateway, address);
        newPacket.append(id);
        newPacket.appendBytes(errorCode);
        newPacket.append((byte)2);
        newPacket.append((byte)1);
        newPacket.append((byte)0);
        newPacket.append((byte)1);
        newPacket.append((byte)0);
        newPacket.append((byte)0);
        newPacket.appendBytes(empty);
        return new HeartbeatFrame(newPacket.finishWithChecksum(), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
