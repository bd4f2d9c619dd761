/*
 * Builds a one-byte status query frame for command 0x12, carrying the address byte, and wraps the
 * result as a parsed frame.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

@SuppressWarnings("unused")
public class QueryBetaStatus extends GatewayFrame {

    public QueryBetaStatus(byte[] rawData, String sourceAddress, int sourcePort, Gateway gateway) {
        super(rawData, sourceAddress, sourcePort, gateway);
        parseFields(rawData);
    }

    public static QueryBetaStatus buildQueryBetaStatus(Gateway gateway, byte address) {
        FrameBuilder builder = ViewHelpers.newPacketWith((byte) 0x01);
        ViewHelpers.appendAuth(gateway, builder, (byte) 0x12);
        // The fixed length {0, 1} counts only the address byte passed to addByteAndGet next, so
        // sending more bytes means changing this pair.
        ViewHelpers.appendOrder(builder, new byte[]{(byte) 0, (byte) 0x01}, gateway);
        return new QueryBetaStatus(ViewHelpers.addByteAndGet(address, builder.buffer, builder), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
