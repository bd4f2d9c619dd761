/*
 * Wraps a raw frame with its IP, port and gateway, parsing its fields on construction.
 */
package dali.command;

import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;

public class HeartbeatCommand extends GatewayFrame {
    public HeartbeatCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }
}
