package dali.command;

import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import smart.shared.util.helpers.FrameHelpers;

public class GetVersionCommand extends GatewayFrame {
    public GetVersionCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    static public GetVersionCommand createGetVersion(Gateway gw) {
        FrameBuilder fb = FrameHelpers.newPacketWith((byte) 1);
        FrameHelpers.appendAuth(gw, fb, (byte) 45);
        return new GetVersionCommand(FrameHelpers.appendOrderAndGet(fb, new byte[]{0, 0}, gw),
                gw.getIp(), gw.getLocalPort(), gw);
    }
}
