/*
 * Builds an order query frame for command 0x16 whose body is exactly queryData. The length and the
 * gateway's order value are written by hand here instead of through appendOrder.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

@SuppressWarnings("unused")
public class OrderQuery extends GatewayFrame {

    public OrderQuery(byte[] data, String sourceAddress, int sourcePort, Gateway gateway) {
        super(data, sourceAddress, sourcePort, gateway);
        parseFields(data);
    }

    public static OrderQuery buildOrderQuery(Gateway gateway, byte[] queryData) {
        int packetCommand = 0x01;
        FrameBuilder builder = ViewHelpers.newPacketWith((byte) packetCommand);
        int payloadLength = 0;
        ViewHelpers.appendAuth(gateway, builder, (byte) 0x16);
        // The length counts only queryData and leaves out the order value written next; e.g. 4
        // bytes of queryData give a length of 4.
        payloadLength += queryData.length;
        builder.appendBytes(ByteUtils.shortToBytesBigEndian(payloadLength));
        builder.append(gateway.getOrder());
        builder.appendBytes(queryData);
        return new OrderQuery(builder.finishWithChecksum(), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
