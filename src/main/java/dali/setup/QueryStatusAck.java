/*
 * Wraps raw frame bytes with their source address, port and gateway, and parses the fields as soon
 * as the object is built.
 */
package dali.setup;

import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;

@SuppressWarnings("unused")
public class QueryStatusAck extends GatewayFrame {

    public QueryStatusAck(byte[] rawData, String sourceAddress, int sourcePort, Gateway gateway) {
        super(rawData, sourceAddress, sourcePort, gateway);
        parseFields(rawData);
    }
}
