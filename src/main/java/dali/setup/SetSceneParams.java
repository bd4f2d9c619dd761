/*
 * Builds a scene parameter frame for command 0xD2, starting with 4. After the order block it
 * carries a flag byte, a padding byte and four caller-supplied arrays. orderExtend is passed to
 * appendOrderWithTail along with the length and is not appended here.
 */
package dali.setup;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

@SuppressWarnings("unused")
public class SetSceneParams extends GatewayFrame {

    public SetSceneParams(byte[] rawData, String sourceAddress, int sourcePort, Gateway gateway) {
        super(rawData, sourceAddress, sourcePort, gateway);
        parseFields(rawData);
    }

    public static SetSceneParams buildSetSceneParams(
            Gateway gateway,
            byte[] orderExtend,
            byte lightControlExistenceFlag,
            byte padding,
            byte[] lightControlSet,
            byte[] daliPowerBus,
            byte[] rfgh,
            byte[] sceneInfo) {

        int payloadLength = 0;

        FrameBuilder builder = ViewHelpers.newPacketWith((byte) 4);
        ViewHelpers.appendAuth(gateway, builder, (byte) 0xD2);
        // The two +1 terms count lightControlExistenceFlag and padding; e.g. orderExtend 1,
        // control set 3, power bus 1, rfgh 2 and scene info 4 give 3 + 10 = 13.
        payloadLength += orderExtend.length + 1 + 1;
        payloadLength += lightControlSet.length + daliPowerBus.length + rfgh.length + sceneInfo.length;
        ViewHelpers.appendOrderWithTail(builder, ByteUtils.shortToBytesBigEndian(payloadLength), gateway, orderExtend);
        builder.buffer.add(lightControlExistenceFlag);
        builder.buffer.add(padding);
        builder.appendBytes(lightControlSet);
        builder.appendBytes(daliPowerBus);
        builder.appendBytes(rfgh);
        builder.appendBytes(sceneInfo);

        return new SetSceneParams(builder.finishWithChecksum(), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
