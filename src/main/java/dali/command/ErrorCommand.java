package dali.command;

import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;

public class ErrorCommand extends GatewayFrame {
    public ErrorCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }
}
