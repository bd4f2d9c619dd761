/*
 * Builds a one-byte query frame for command 0x27 on the given gateway and wraps the result as a
 * parsed frame.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

@SuppressWarnings("unused")
public class DeviceQueryPair extends GatewayFrame {

    public DeviceQueryPair(byte[] data, String sourceAddress, int sourcePort, Gateway gateway) {
        super(data, sourceAddress, sourcePort, gateway);
        parseFields(data);
    }

    public static DeviceQueryPair buildDeviceQueryPair(Gateway gateway, byte value) {
        FrameBuilder builder = ViewHelpers.newPacketWith((byte) 0x01);
        ViewHelpers.appendAuth(gateway, builder, (byte) 0x27);
        // The fixed length {0, 1} counts only the single value byte passed to addByteAndGet next,
        // so sending more bytes means changing this pair.
        ViewHelpers.appendOrder(builder, new byte[]{(byte) 0, (byte) 0x01}, gateway);
        return new DeviceQueryPair(ViewHelpers.addByteAndGet(value, builder.buffer, builder), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
