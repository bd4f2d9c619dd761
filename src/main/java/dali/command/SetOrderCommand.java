/*
 * Builds a frame for command 0x90 that sends a new order value right after the gateway's current
 * order value. The length and order are written by hand here, not through appendOrder.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

@SuppressWarnings("unused")
public class SetOrderCommand extends GatewayFrame {

    public SetOrderCommand(byte[] data, String sourceAddress, int sourcePort, Gateway gateway) {
        super(data, sourceAddress, sourcePort, gateway);
        parseFields(data);
    }

    public static SetOrderCommand buildSetOrderCommand(Gateway gateway, int newOrder) {
        int packetCommand = 0x01;
        FrameBuilder builder = ViewHelpers.newPacketWith((byte) packetCommand);
        ViewHelpers.appendAuth(gateway, builder, (byte) 0x90);
        // The length {0x00, 0x01} is written directly and counts only the newOrder byte.
        byte[] extra = new byte[]{(byte) 0x00, (byte) 0x01};
        builder.appendBytes(extra);
        builder.append(gateway.getOrder());
        // The cast keeps only the low 8 bits of newOrder, so 256 goes out as 0 and 300 as 44.
        builder.append((byte) newOrder);
        return new SetOrderCommand(builder.finishWithChecksum(), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
