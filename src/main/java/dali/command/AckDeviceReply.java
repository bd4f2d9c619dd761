/*
 * Wraps raw frame bytes with their source address, port and gateway, and parses the fields as soon
 * as the object is built.
 */
package dali.command;

import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;

@SuppressWarnings("unused")
public class AckDeviceReply extends GatewayFrame {

    public AckDeviceReply(byte[] data, String sourceAddress, int sourcePort, Gateway gateway) {
        super(data, sourceAddress, sourcePort, gateway);
        parseFields(data);
    }
}
