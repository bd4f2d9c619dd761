/*
 * Builds a frame whose only payload is the single byte passed as mac, after the account, password
 * and byte 122 appended directly. appendOrder writes the length and order value, and addByteAndGet
 * adds the final byte and returns the frame sent to the gateway's local IP and port.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class GatewayAuthCommand extends GatewayFrame {
    public GatewayAuthCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    static public GatewayAuthCommand createGatewayAuth(Gateway gw, byte mac) {
        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 1);
        fb.appendBytes(gw.getGatewayAccount());
        fb.appendBytes(gw.getGatewayPassword());
        fb.append((byte) 122);

        // One payload byte, so the length is 1.
        int size = 0 + 1;
        ViewHelpers.appendOrder(fb, ByteUtils.shortToBytesBigEndian(size), gw);
        return new GatewayAuthCommand(ViewHelpers.addByteAndGet(mac, fb.buffer, fb),
                gw.getIp(), gw.getLocalPort(), gw);
    }
}
