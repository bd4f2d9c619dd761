package dali.command;

import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import smart.shared.util.helpers.FrameHelpers;

public class QueryStateCommand extends GatewayFrame {
    public QueryStateCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    static public QueryStateCommand createQueryState(Gateway gw) {
        FrameBuilder fb = FrameHelpers.newPacketWith((byte) 1);
        FrameHelpers.appendAuth(gw, fb, (byte) 34);
        return new QueryStateCommand(FrameHelpers.appendOrderAndGet(fb, new byte[0], gw),
                gw.getIp(), gw.getLocalPort(), gw);
    }
}
