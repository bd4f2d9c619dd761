/*
 * Builds a raw data frame for command 0x32 that carries one control byte and then a
 * caller-supplied group of bytes, with the length summed before they are written.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

@SuppressWarnings("unused")
public class RawDataCommand extends GatewayFrame {

    public RawDataCommand(byte[] rawData, String sourceAddress, int sourcePort, Gateway gateway) {
        super(rawData, sourceAddress, sourcePort, gateway);
        parseFields(rawData);
    }

    public static RawDataCommand buildRawDataCommand(Gateway gateway, byte controlByte, byte[] rawGroup) {
        int payloadLength = 0;

        FrameBuilder builder = ViewHelpers.newPacketWith((byte) 0x01);
        ViewHelpers.appendAuth(gateway, builder, (byte) 0x32);
        // The 1 counts controlByte; e.g. a 6-byte rawGroup gives a length of 7, and an empty
        // rawGroup still gives 1.
        payloadLength += 1;
        payloadLength += rawGroup.length;
        ViewHelpers.appendOrder(builder, ByteUtils.shortToBytesBigEndian(payloadLength), gateway);
        builder.buffer.add(controlByte);
        builder.appendBytes(rawGroup);

        return new RawDataCommand(builder.finishWithChecksum(), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
