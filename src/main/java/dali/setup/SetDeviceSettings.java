/*
 * Builds a device settings frame for command 0xC4, starting with 0x04. It carries an extension
 * byte and then brightness, notification mode, reserved, fault, phase mode and trailing reserved
 * fields. The length is summed before any field is written.
 */
package dali.setup;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

@SuppressWarnings("unused")
public class SetDeviceSettings extends GatewayFrame {

    public SetDeviceSettings(byte[] rawData, String sourceAddress, int sourcePort, Gateway gateway) {
        super(rawData, sourceAddress, sourcePort, gateway);
        parseFields(rawData);
    }

    public static SetDeviceSettings buildSetDeviceSettings(
            Gateway gateway,
            byte orderExtend,
            byte[] localBrightness,
            byte[] lightNotificationMode,
            byte[] reserved2Bytes,
            byte[] sysFreezeFault,
            byte phaseMode,
            byte[] reserved) {

        int payloadLength = 0;

        FrameBuilder builder = ViewHelpers.newPacketWith((byte) 0x04);
        ViewHelpers.appendAuth(gateway, builder, (byte) 0xC4);
        // The 1 counts orderExtend, which is written first.
        payloadLength += localBrightness.length + 1 + lightNotificationMode.length + reserved2Bytes.length;
        // The 1 counts phaseMode; e.g. brightness 1, mode 1, reserved 2, fault 2 and reserved 3
        // give 5 + 6 = 11.
        payloadLength += sysFreezeFault.length + 1 + reserved.length;
        ViewHelpers.appendOrder(builder, ByteUtils.shortToBytesBigEndian(payloadLength), gateway);
        builder.buffer.add(orderExtend);
        builder.appendBytes(localBrightness);
        builder.appendBytes(lightNotificationMode);
        builder.appendBytes(reserved2Bytes);
        builder.appendBytes(sysFreezeFault);
        builder.buffer.add(phaseMode);
        builder.appendBytes(reserved);

        return new SetDeviceSettings(builder.finishWithChecksum(), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
