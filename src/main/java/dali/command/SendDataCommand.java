/*
 * Builds a frame that sends a block of bytes followed by one value byte. newPacketWith is called
 * with 4 rather than 1, and appendAuth gets byte -110.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class SendDataCommand extends GatewayFrame {

    public SendDataCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    public static SendDataCommand createSendData(Gateway gw, int sendedData, byte[] appendedData) {
        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 4); //0x04
        ViewHelpers.appendAuth(gw, fb, (byte) -110);

        // The extra byte counted here is sendedData, which is cast so only its low 8 bits are
        // sent. For example, 3 appended bytes give a length of 4.
        int size = 0
                + appendedData.length
                + 1; // sendedData;
        byte[] temp = ByteUtils.shortToBytesBigEndian(size);

        fb.appendBytes(temp);
        fb.append(gw.getOrder());
        fb.appendBytes(appendedData);
        fb.append((byte) sendedData);
        return new SendDataCommand(fb.finishWithChecksum(),
                gw.getIp(), gw.getLocalPort(), gw);
    }

}
