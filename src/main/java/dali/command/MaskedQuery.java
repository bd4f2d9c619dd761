/*
 * Builds a two-byte query frame for command 0x11 on the given gateway.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

@SuppressWarnings("unused")
public class MaskedQuery extends GatewayFrame {

    public MaskedQuery(byte[] rawData, String sourceAddress, int sourcePort, Gateway gateway) {
        super(rawData, sourceAddress, sourcePort, gateway);
        parseFields(rawData);
    }

    public static MaskedQuery buildMaskedQuery(Gateway gateway, byte firstByte, byte secondByte) {
        int packetCommand = 0x01;
        FrameBuilder builder = ViewHelpers.newPacketWith((byte) packetCommand);
        ViewHelpers.appendAuth(gateway, builder, (byte) 0x11);
        // The length {0x00, 0x02} covers firstByte and secondByte in that order: firstByte goes
        // straight into the buffer, and secondByte is passed last to addByteAndGet.
        byte[] extra = new byte[]{(byte) 0x00, (byte) 0x02};
        ViewHelpers.appendOrder(builder, extra, gateway);
        builder.buffer.add(firstByte);
        return new MaskedQuery(ViewHelpers.addByteAndGet(secondByte, builder.buffer, builder), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
