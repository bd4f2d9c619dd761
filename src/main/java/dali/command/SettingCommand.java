/*
 * Builds a settings frame for command 0x25. It holds a lead byte, five prefix-and-data pairs with
 * one value byte between the second and third pairs, and a trailing byte. Account, password and
 * command byte are written inline, and the body length is summed first. Every field is then
 * appended in the counted order, and trailByte is passed last to addByteAndGet, whose result
 * becomes the frame data.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

@SuppressWarnings("unused")
public class SettingCommand extends GatewayFrame {

    public SettingCommand(byte[] data, String sourceAddress, int sourcePort, Gateway gateway) {
        super(data, sourceAddress, sourcePort, gateway);
        parseFields(data);
    }

    public static SettingCommand buildSettingCommand(
            Gateway gateway,
            byte leadByte,
            byte firstPrefix, byte[] firstData,
            byte secondPrefix, byte[] secondData,
            int value,
            byte thirdPrefix, byte[] thirdData, byte fourthPrefix,
            byte[] fourthData,
            byte fifthPrefix,
            byte[] fifthData,
            byte trailByte) {

        int payloadLength = 0;
        FrameBuilder builder = ViewHelpers.newPacketWith((byte) 0x01);
        builder.appendBytes(gateway.getGatewayAccount());
        builder.appendBytes(gateway.getGatewayPassword());
        int packetCommand = 0x25;
        builder.append((byte) packetCommand);
        // These count leadByte and firstPrefix.
        payloadLength += 1 + 1;
        payloadLength += firstData.length;
        payloadLength += 1;
        payloadLength += secondData.length;
        // These count the value byte and thirdPrefix.
        payloadLength += 1 + 1;
        payloadLength += thirdData.length + 1; // includes fourthPrefix appended later
        payloadLength += fourthData.length;
        payloadLength += 1;
        payloadLength += fifthData.length;
        // The last 1 counts trailByte; e.g. data arrays of 2, 1, 1, 1 and 1 bytes give 2 + 2 + 1 +
        // 1 + 2 + 1 + 1 + 1 + 1 + 1 + 1 = 14.
        payloadLength += 1;

        ViewHelpers.appendOrder(builder, ByteUtils.shortToBytesBigEndian(payloadLength), gateway);
        builder.buffer.add(leadByte);
        builder.buffer.add(firstPrefix);
        builder.appendBytes(firstData);
        builder.buffer.add(secondPrefix);
        builder.appendBytes(secondData);
        // The int value is cut to its low byte, so 260 goes out as 4.
        builder.append((byte) value);
        builder.buffer.add(thirdPrefix);
        builder.appendBytes(thirdData);
        builder.buffer.add(fourthPrefix);
        builder.appendBytes(fourthData);
        builder.buffer.add(fifthPrefix);
        builder.appendBytes(fifthData);

        return new SettingCommand(ViewHelpers.addByteAndGet(trailByte, builder.buffer, builder), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
