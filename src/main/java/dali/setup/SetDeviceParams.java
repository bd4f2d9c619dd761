/*
 * Builds a device parameter frame for command 0xD4, starting with 4. It carries a flag, padding,
 * group address, scene, check bytes, running time, retry count and RGBW bytes. orderExtend is not
 * appended here; it is passed to appendOrderWithTail along with the length.
 */
package dali.setup;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

@SuppressWarnings("unused")
public class SetDeviceParams extends GatewayFrame {

    public SetDeviceParams(byte[] rawData, String sourceAddress, int sourcePort, Gateway gateway) {
        super(rawData, sourceAddress, sourcePort, gateway);
        parseFields(rawData);
    }

    public static SetDeviceParams buildSetDeviceParams(
            Gateway gateway,
            byte[] orderExtend,
            byte lightControlExistenceFlag,
            byte padding,
            byte[] groupShortAddress,
            byte[] sceneNumber,
            byte[] rfCheckByte,
            byte[] runningTime,
            byte retryCount,
            byte[] maxRGBW) {

        int payloadLength = 0;

        FrameBuilder builder = ViewHelpers.newPacketWith((byte) 4);
        ViewHelpers.appendAuth(gateway, builder, (byte) 0xD4);
        // The two +1 terms count lightControlExistenceFlag and padding. orderExtend is counted
        // here too, though this method itself never appends it.
        payloadLength += orderExtend.length + 1 + 1;
        // The 1 counts retryCount; e.g. orderExtend 1, address 2, scene 1, check 1, time 2 and
        // RGBW 4 give 3 + 11 = 14.
        payloadLength += groupShortAddress.length + sceneNumber.length + rfCheckByte.length + runningTime.length + 1 + maxRGBW.length;
        ViewHelpers.appendOrderWithTail(builder, ByteUtils.shortToBytesBigEndian(payloadLength), gateway, orderExtend);
        builder.buffer.add(lightControlExistenceFlag);
        builder.buffer.add(padding);
        builder.appendBytes(groupShortAddress);
        builder.appendBytes(sceneNumber);
        builder.appendBytes(rfCheckByte);
        builder.appendBytes(runningTime);
        builder.buffer.add(retryCount);
        builder.appendBytes(maxRGBW);

        return new SetDeviceParams(builder.finishWithChecksum(), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
