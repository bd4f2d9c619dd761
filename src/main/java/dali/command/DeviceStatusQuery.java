/*
 * Builds a single-byte status query frame for command 0x33 on the given gateway and wraps the
 * result as a parsed frame.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

@SuppressWarnings("unused")
public class DeviceStatusQuery extends GatewayFrame {

    public DeviceStatusQuery(byte[] rawData, String sourceAddress, int sourcePort, Gateway gateway) {
        super(rawData, sourceAddress, sourcePort, gateway);
        parseFields(rawData);
    }

    public static DeviceStatusQuery buildDeviceStatusQuery(Gateway gateway, byte singleByte) {
        FrameBuilder builder = ViewHelpers.newPacketWith((byte) 0x01);
        ViewHelpers.appendAuth(gateway, builder, (byte) 0x33);
        // The length pair {0x00, 0x01} counts exactly the one byte, singleByte, that is passed to
        // addByteAndGet below.
        byte[] extra = new byte[]{(byte) 0x00, (byte) 0x01};
        ViewHelpers.appendOrder(builder, extra, gateway);
        return new DeviceStatusQuery(ViewHelpers.addByteAndGet(singleByte, builder.buffer, builder), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
