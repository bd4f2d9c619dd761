package dali.command;

import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;

public class EventCommand extends GatewayFrame {
    public EventCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }
}
