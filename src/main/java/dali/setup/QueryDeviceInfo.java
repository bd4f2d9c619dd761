/*
 * Builds a device info query frame for command 0xC0. It starts with 0x04 instead of 0x01, and
 * after the gateway's order value it carries orderExtend, queryReqAc and registerAddr, with the
 * length written by hand.
 */
package dali.setup;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

@SuppressWarnings("unused")
public class QueryDeviceInfo extends GatewayFrame {

    public QueryDeviceInfo(byte[] rawData, String sourceAddress, int sourcePort, Gateway gateway) {
        super(rawData, sourceAddress, sourcePort, gateway);
        parseFields(rawData);
    }

    public static QueryDeviceInfo buildQueryDeviceInfo(
            Gateway gateway,
            byte[] orderExtend,
            byte[] queryReqAc,
            byte[] registerAddr) {

        int payloadLength = 0;

        FrameBuilder builder = ViewHelpers.newPacketWith((byte) 0x04);
        ViewHelpers.appendAuth(gateway, builder, (byte) 0xC0);
        // The length is the sum of the three arrays alone; e.g. arrays of 1, 2 and 2 bytes give 5.
        // The order value written next is not counted.
        payloadLength += orderExtend.length + queryReqAc.length + registerAddr.length;
        builder.appendBytes(ByteUtils.shortToBytesBigEndian(payloadLength));
        builder.append(gateway.getOrder());
        builder.appendBytes(orderExtend);
        builder.appendBytes(queryReqAc);
        builder.appendBytes(registerAddr);

        return new QueryDeviceInfo(builder.finishWithChecksum(), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
