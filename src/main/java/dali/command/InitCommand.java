/*
 * Builds an init frame for command 0x35 that carries no payload, so the declared length is {0, 0}.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

@SuppressWarnings("unused")
public class InitCommand extends GatewayFrame {

    public InitCommand(byte[] data, String sourceAddress, int sourcePort, Gateway gateway) {
        super(data, sourceAddress, sourcePort, gateway);
        parseFields(data);
    }

    public static InitCommand buildInitCommand(Gateway gateway) {
        int packetCommand = 0x01;
        FrameBuilder builder = ViewHelpers.newPacketWith((byte) packetCommand);
        ViewHelpers.appendAuth(gateway, builder, (byte) 0x35);
        // Nothing is appended after the order block, so the bytes that appendOrderAndGet returns
        // are used directly as the frame data.
        byte[] tail = ViewHelpers.appendOrderAndGet(builder, new byte[]{0, 0}, gateway);
        return new InitCommand(tail, gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
