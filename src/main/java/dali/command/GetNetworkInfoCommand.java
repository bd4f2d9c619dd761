package dali.command;

import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import smart.shared.util.helpers.FrameHelpers;

public class GetNetworkInfoCommand extends GatewayFrame {
    public GetNetworkInfoCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    static public GetNetworkInfoCommand createGetNetworkInfo(Gateway gw) {
        FrameBuilder fb = FrameHelpers.newPacketWith((byte) 1);
        FrameHelpers.appendAuth(gw, fb, (byte) 40);

        return new GetNetworkInfoCommand(FrameHelpers.appendOrderAndGet(fb, new byte[]{0, 0}, gw),
                gw.getIp(), gw.getLocalPort(), gw);
    }
}
