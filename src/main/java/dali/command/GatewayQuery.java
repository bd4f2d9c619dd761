/*
 * Builds a one-byte query frame for command 0x34. The gateway account, password and command byte
 * are written inline here instead of through appendAuth, and the length and order follow them.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

@SuppressWarnings("unused")
public class GatewayQuery extends GatewayFrame {

    public GatewayQuery(byte[] data, String sourceAddress, int sourcePort, Gateway gateway) {
        super(data, sourceAddress, sourcePort, gateway);
        parseFields(data);
    }

    public static GatewayQuery buildGatewayQuery(Gateway gateway, byte singleByte) {
        FrameBuilder builder = ViewHelpers.newPacketWith((byte) 0x01);
        builder.appendBytes(gateway.getGatewayAccount());
        builder.appendBytes(gateway.getGatewayPassword());
        int packetCommand = 0x34;
        builder.append((byte) packetCommand);
        // The length is just the single byte singleByte, which is passed last to addByteAndGet;
        // e.g. this gives 1.
        int payloadLength = 0 + 1;
        ViewHelpers.appendOrder(builder, ByteUtils.shortToBytesBigEndian(payloadLength), gateway);
        return new GatewayQuery(ViewHelpers.addByteAndGet(singleByte, builder.buffer, builder), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
