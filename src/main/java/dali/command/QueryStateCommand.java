/*
 * Builds a request frame with no payload: ViewHelpers.appendAuth with byte 34, then a zero length
 * {0, 0} and the order value through appendOrderAndGet, whose result is sent to the gateway's
 * local IP and port.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class QueryStateCommand extends GatewayFrame {
    public QueryStateCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    static public QueryStateCommand createQueryState(Gateway gw) {
        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 1);
        ViewHelpers.appendAuth(gw, fb, (byte) 34);
        return new QueryStateCommand(ViewHelpers.appendOrderAndGet(fb, new byte[]{0, 0}, gw),
                gw.getIp(), gw.getLocalPort(), gw);
    }
}
