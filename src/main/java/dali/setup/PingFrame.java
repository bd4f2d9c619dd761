package dali.setup;

import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;

public class PingFrame extends GatewayFrame
{
    public PingFrame(final byte[] array, final String ip, final int port, final Gateway gateway) {
        super(array, ip, port, gateway);
        this.parseFields(array);
    }
}
