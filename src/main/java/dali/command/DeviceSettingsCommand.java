/*
 * Builds a settings frame for command 0xD0 that carries an extension byte, a group mask, a group
 * id, a flag byte and a free payload. The body length is summed before anything is written, then
 * the fields are appended in the order that was counted.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

@SuppressWarnings("unused")
public class DeviceSettingsCommand extends GatewayFrame {

    public DeviceSettingsCommand(byte[] rawData, String sourceAddress, int sourcePort, Gateway gateway) {
        super(rawData, sourceAddress, sourcePort, gateway);
        parseFields(rawData);
    }

    public static DeviceSettingsCommand buildDeviceSettingsCommand(
            Gateway gateway,
            byte orderExtend,
            byte[] groupMask,
            byte[] groupId,
            byte flags,
            byte[] payload) {

        int payloadLength = 0;

        FrameBuilder builder = ViewHelpers.newPacketWith((byte) 0x01);
        ViewHelpers.appendAuth(gateway, builder, (byte) 0xD0);
        // Each +1 counts a single byte written next to an array: orderExtend goes with groupMask
        // and flags with groupId. E.g. mask 2, id 1 and payload 3 give 3 + 2 + 3 = 8.
        payloadLength += groupMask.length + 1;
        payloadLength += groupId.length + 1;
        payloadLength += payload.length;
        ViewHelpers.appendOrder(builder, ByteUtils.shortToBytesBigEndian(payloadLength), gateway);
        builder.buffer.add(orderExtend);
        builder.appendBytes(groupMask);
        builder.appendBytes(groupId);
        builder.buffer.add(flags);
        builder.appendBytes(payload);

        return new DeviceSettingsCommand(builder.finishWithChecksum(), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
