/*
 * Builds a request frame with no payload: ViewHelpers.appendAuth with byte 29, then a zero length
 * {0, 0} and the order value through appendOrderAndGet, whose result is sent to the gateway's
 * local IP and port.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class GetStatusCommand extends GatewayFrame {
    public GetStatusCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    static public GetStatusCommand createGetStatus(Gateway gw) {
        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 1);
        ViewHelpers.appendAuth(gw, fb, (byte) 29);
        return new GetStatusCommand(ViewHelpers.appendOrderAndGet(fb, new byte[]{0, 0}, gw),
                gw.getIp(), gw.getLocalPort(), gw);
    }
}
